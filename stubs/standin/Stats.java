/*
 * Stand-in for the vendor's servers, which can't be had here: the figures the stand-in server
 * computes from a user's stored drink records. The rules (kept simple, one per method):
 *  - day total = sum of the ml of that day's records (local time zone);
 *  - day score = min(100, day total * 100 / needwater);
 *  - points: each day earns its day score; accumulated score = sum of all day scores + share
 *    bonus; 100 points = 1.00 yuan donated;
 *  - month averages are taken over the days of the month that have records;
 *  - best time = the hour of day with the most ml over the last 7 days; best water = that hour's
 *    ml divided by the number of days with records in those 7 days;
 *  - column_height = min(100, amount * 100 / needwater), an integer percent.
 */
package standin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

final class Stats {
    static final String DAY = "yyyy-MM-dd", MONTH = "yyyy-MM", YEAR = "yyyy", STAMP = "yyyy-MM-dd HH:mm:ss";

    private Stats() {
    }

    static String fmt(String pattern, long t) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(t));
    }

    /** Lenient parse (so "2025-00-01" means 2024-12-01); null when unparsable. */
    static Calendar parse(String pattern, String s) {
        try {
            SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
            f.setLenient(true);
            Calendar c = Calendar.getInstance();
            c.setTime(f.parse(s.trim()));
            return c;
        } catch (ParseException e) {
            return null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static int score(int total, int target) {
        return target <= 0 ? 0 : Math.min(100, (int) ((long) total * 100 / target));
    }

    /** Sums of ml keyed by the record time formatted with pattern, for records whose day starts with prefix. */
    static TreeMap<String, Integer> totals(User u, String pattern, String prefix) {
        TreeMap<String, Integer> m = new TreeMap<String, Integer>();
        for (User.Drink d : u.drinks) {
            if (!fmt(DAY, d.time).startsWith(prefix)) continue;
            String k = fmt(pattern, d.time);
            Integer v = m.get(k);
            m.put(k, (v == null ? 0 : v) + d.ml);
        }
        return m;
    }

    static int sum(Iterable<Integer> l) {
        int s = 0;
        for (Integer i : l) s += i;
        return s;
    }

    /** Sum of day scores of the days starting with prefix ("" = all days). */
    static int points(User u, String prefix) {
        int s = 0;
        for (int total : totals(u, DAY, prefix).values()) s += score(total, u.needwater);
        return s;
    }

    static int accumulated(User u) {
        return points(u, "") + u.bonusIntegral;
    }

    static int todayTotal(User u) {
        Integer v = totals(u, DAY, fmt(DAY, System.currentTimeMillis())).get(fmt(DAY, System.currentTimeMillis()));
        return v == null ? 0 : v;
    }

    /** get_my_score / get_friends_details fields. */
    static Map<String, Object> scoreInfo(User u) {
        long now = System.currentTimeMillis();
        int total = todayTotal(u);
        int sc = score(total, u.needwater);
        TreeMap<String, Integer> month = totals(u, DAY, fmt(MONTH, now));
        int days = month.size();
        int monthPoints = points(u, fmt(MONTH, now));
        Object need;
        if (u.drinks.isEmpty()) {
            need = "1";                                   // new user, no records yet
        } else if (total >= u.needwater) {
            need = "2";                                   // today's target reached
        } else {                                          // the next (at most two) whole hours of the work day
            List<Object> times = new ArrayList<Object>();
            Calendar c = Calendar.getInstance();
            for (int h = c.get(Calendar.HOUR_OF_DAY) + 1; h <= u.endWork && times.size() < 2; h++)
                if (h >= u.startWork) times.add(String.format(Locale.US, "%02d:00", h));
            need = times.isEmpty() ? "2" : times;
        }
        return Json.obj("result", "success", "today_score", sc, "today_drink_water", String.valueOf(total),
                "today_drink_water_target", String.valueOf(u.needwater), "today_donated", String.valueOf(sc),
                "accumulated_score", accumulated(u), "need_drink_water_time", need,
                "month_average_drink", days == 0 ? 0 : sum(month.values()) / days,
                "month_average_score", days == 0 ? 0 : monthPoints / days, "score_sum", monthPoints);
    }

    /** get_best_drink_time_water fields, or null without records in the last 7 days. */
    static Map<String, Object> best(User u) {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DATE, -6);
        String from = fmt(DAY, start.getTimeInMillis());
        int[] hours = new int[24];
        java.util.Set<String> days = new java.util.HashSet<String>();
        Calendar c = Calendar.getInstance();
        for (User.Drink d : u.drinks) {
            if (fmt(DAY, d.time).compareTo(from) < 0 || d.time > System.currentTimeMillis()) continue;
            c.setTimeInMillis(d.time);
            hours[c.get(Calendar.HOUR_OF_DAY)] += d.ml;
            days.add(fmt(DAY, d.time));
        }
        if (days.isEmpty()) return null;
        int h = 0;
        for (int i = 1; i < 24; i++) if (hours[i] > hours[h]) h = i;
        int water = hours[h] / days.size();
        String time = String.format(Locale.US, "%02d:00", h);
        return Json.obj("result", "success", "best_time", time, "best_water", water,
                "describe", "In the last 7 days you drank the most around " + time + ", about " + water + " ml a day.");
    }

    /** get_drinkdata "data" object, or null when empty. Error "107" is signalled by an exception. */
    static Map<String, Object> drinkData(User u, String mode, String time, String start, String end) {
        TreeMap<String, Integer> m;
        if (mode.equals("1")) {
            m = totals(u, STAMP, time);                   // one entry per record (same second merged)
        } else if (mode.equals("2")) {
            m = totals(u, DAY, time);                     // day totals of the month
        } else if (mode.equals("3")) {
            m = totals(u, MONTH, time);                   // month totals of the year
        } else if (mode.equals("4")) {
            Calendar a = parse(DAY, start), b = parse(DAY, end);
            if (a == null || b == null) throw new IllegalArgumentException("101");
            if (a.after(b)) throw new IllegalArgumentException("107");
            String from = fmt(DAY, a.getTimeInMillis()), to = fmt(DAY, b.getTimeInMillis());
            m = new TreeMap<String, Integer>();
            for (Map.Entry<String, Integer> e : totals(u, DAY, "").entrySet())
                if (e.getKey().compareTo(from) >= 0 && e.getKey().compareTo(to) <= 0) m.put(e.getKey(), e.getValue());
        } else {
            throw new IllegalArgumentException("101");
        }
        if (m.isEmpty()) return null;
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Integer> e : m.entrySet()) data.put(e.getKey(), e.getValue());
        return data;
    }

    /**
     * get_drinkdata_history rows, or null when the period has no records (answer 106).
     * d (time yyyy-MM) and s (start..end): one row per day up to today; m (time yyyy): one row per
     * month up to the current one, drinking_average = month ml / days with records; y (time yyyy):
     * one row per year from max(first year with records, time-5) to time.
     */
    static List<Object> history(User u, String mode, String time, String start, String end) {
        long now = System.currentTimeMillis();
        String today = fmt(DAY, now);
        TreeMap<String, Integer> days = totals(u, DAY, "");
        List<Object> rows = new ArrayList<Object>();
        boolean any = false;
        if (mode.equals("d") || mode.equals("s")) {
            Calendar a, b;
            if (mode.equals("d")) {
                a = parse(MONTH, time);
                if (a == null) throw new IllegalArgumentException("101");
                b = (Calendar) a.clone();
                b.set(Calendar.DATE, b.getActualMaximum(Calendar.DATE));
            } else {
                a = parse(DAY, start);
                b = parse(DAY, end);
                if (a == null || b == null) throw new IllegalArgumentException("101");
                if (a.after(b)) throw new IllegalArgumentException("107");
            }
            for (Calendar c = a; !c.after(b); c.add(Calendar.DATE, 1)) {
                String k = fmt(DAY, c.getTimeInMillis());
                if (k.compareTo(today) > 0) break;
                Integer v = days.get(k);
                any |= v != null;
                int amount = v == null ? 0 : v;
                rows.add(Json.obj("date", k, "drinking_amount", String.valueOf(amount),
                        "drinking_target", String.valueOf(u.needwater),
                        "column_height", String.valueOf(score(amount, u.needwater))));
            }
        } else if (mode.equals("m")) {
            Calendar y = parse(YEAR, time);
            if (y == null) throw new IllegalArgumentException("101");
            String year = fmt(YEAR, y.getTimeInMillis());
            for (int mo = 1; mo <= 12; mo++) {
                String k = year + String.format(Locale.US, "-%02d", mo);
                if (k.compareTo(fmt(MONTH, now)) > 0) break;
                TreeMap<String, Integer> t = totals(u, DAY, k);
                any |= !t.isEmpty();
                int avg = t.isEmpty() ? 0 : sum(t.values()) / t.size();
                rows.add(Json.obj("date", k, "drinking_average", String.valueOf(avg),
                        "column_height", String.valueOf(score(avg, u.needwater))));
            }
        } else if (mode.equals("y")) {
            Calendar y = parse(YEAR, time);
            if (y == null) throw new IllegalArgumentException("101");
            int last = y.get(Calendar.YEAR);
            int first = last - 5;
            if (!days.isEmpty()) first = Math.max(first, Integer.parseInt(days.firstKey().substring(0, 4)));
            for (int yr = Math.min(first, last); yr <= last; yr++) {
                TreeMap<String, Integer> t = totals(u, DAY, String.valueOf(yr));
                any |= !t.isEmpty();
                int avg = t.isEmpty() ? 0 : sum(t.values()) / t.size();
                rows.add(Json.obj("date", String.valueOf(yr), "drinking_average", String.valueOf(avg),
                        "column_height", String.valueOf(score(avg, u.needwater))));
            }
        } else {
            throw new IllegalArgumentException("101");
        }
        return any ? rows : null;
    }

    /** Great-circle distance in km (haversine). */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Age in years from a birthday starting with yyyy, "" when unknown. */
    static String age(String birthday) {
        try {
            int y = Integer.parseInt(birthday.trim().substring(0, 4));
            return String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - y);
        } catch (RuntimeException e) {
            return "";
        }
    }
}
