/*
 * Stand-in for the vendor's servers, which can't be had here: the smart cup as the stand-in
 * server holds it. A test or run drives it: setState(...), drink(ml), setOnline(...). Each change
 * is stored and pushed to the owner's push-socket connection (cup_state_sync, drinked,
 * cupstatechange), the way the real cup reports through the vendor's backend.
 */
package standin;

public class Cup {
    public final String uid;
    final StandInServer server;

    public String owner;                 // phone of the user it is bound to, null = unbound
    public int temp = 45;                // degrees C
    public int amount = 300;             // ml in the cup
    public int tds = 60;                 // ppm
    public int electric = 600;           // raw battery reading (about 520..640)
    public int charge = 0;               // 0 none, 1 charging, 2 full
    public boolean online;
    public String mac;
    public String ssid = "";
    public String wifiPassword = "";
    public int rssi = -55;
    public String deviceName = "Smart Cup";
    public String configuredBy = "";     // phone sent with the Wi-Fi set-up datagram
    public int buzzer = 1;
    public int autoNotice = 1;
    public int needwater = 2000;
    public int findRequests;             // "find my cup" requests received (search_my_cup)
    final long created = System.nanoTime();

    Cup(StandInServer server, String uid) {
        this.server = server;
        this.uid = uid;
        int h = uid.hashCode();
        this.mac = String.format("AC:CF:23:%02X:%02X:%02X", (h >> 16) & 0xff, (h >> 8) & 0xff, h & 0xff);
    }

    /** Sets the sensor state and tells the owner's app to re-fetch it (cup_state_sync). */
    public Cup setState(int temp, int amount, int tds, int electric, int charge) {
        synchronized (server.lock) {
            this.temp = temp;
            this.amount = amount;
            this.tds = tds;
            this.electric = electric;
            this.charge = charge;
            pushToOwner(Json.obj("type", "cup_state_sync", "cup", uid));
        }
        return this;
    }

    /** A drink now: adds a record for the owner, lowers the amount, pushes drinked + cup_state_sync. */
    public boolean drink(int ml) {
        return drinkAt(System.currentTimeMillis(), ml);
    }

    /** A drink at the given time (ms), e.g. for history; false when the cup has no owner. */
    public boolean drinkAt(long timeMillis, int ml) {
        synchronized (server.lock) {
            User u = owner == null ? null : server.user(owner);
            if (u == null) return false;
            u.drinks.add(new User.Drink(timeMillis, ml));
            amount = Math.max(0, amount - ml);
            pushToOwner(Json.obj("type", "drinked", "cup", uid, "value", String.valueOf(ml)));
            pushToOwner(Json.obj("type", "cup_state_sync", "cup", uid));
            return true;
        }
    }

    /** Online/offline; pushes cupstatechange with state online/offline to the owner. */
    public Cup setOnline(boolean online) {
        synchronized (server.lock) {
            this.online = online;
            pushToOwner(Json.obj("type", "cupstatechange", "cup", uid, "state", online ? "online" : "offline"));
        }
        return this;
    }

    public Cup setWifi(String ssid, int rssi) {
        synchronized (server.lock) {
            this.ssid = ssid;
            this.rssi = rssi;
        }
        return this;
    }

    /** The state line the cup answers to getcupstate (socket id 04); numbers as strings. */
    Object stateLine() {
        return Json.obj("type", "cupstate", "cup", uid, "temp", String.valueOf(temp),
                "amount", String.valueOf(amount), "tds", String.valueOf(tds),
                "electric", String.valueOf(electric), "charge", String.valueOf(charge),
                "is_online", online ? "1" : "0");
    }

    /** Cup events are not kept for an absent owner (the app re-fetches the state when it comes back). */
    private void pushToOwner(Object line) {
        if (owner != null) server.hub.push(owner, Json.write(line), false);
    }
}
