/*
 * Stand-in for the vendor's servers, which can't be had here: the TCP push socket (one JSON object
 * per line, UTF-8). Protocol as the app's Application.handler and utils.SocetUtils use it:
 *  - on connect the server sends {"type":"connect_success","client_id":"<id>"}; the app then binds
 *    the id to its user with the attestation POST (StandInServer.attest), or sends the login line
 *    {"type":"login","uid":..,"token":..,"id":"01"} -> {"type":"loginsuccess"} (bad token ->
 *    {"type":"loginfailed"}).
 *  - a second connection of the same user gets the binding; the older one is told
 *    {"type":"loginInAnotherPlace"} and unbound.
 *  - ping -> pong; any other message from an unbound connection -> {"type":"unauthorized"}.
 *  - noticeone (id 10) relays a shake to one friend, ack {"type":"MSGreceived","id":"10"};
 *    shakenotice (05) reminds the remind list, ack id 05; message to a cup: getcupstate answers
 *    the cupstate line, buzzer/setAutoNotice/needwater set the cup, ack MSGreceived + id; message to
 *    a user (bedelete/acceptadd/beadding/refuse) is relayed with from + alert; logout unbinds.
 * Lines for a user without a connection wait (up to 50) and are sent when the user binds.
 */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Accepts loopback TCP connections and gives each one a random hex client id, a connect_success
 * line and its own daemon reader thread, which hands every non-blank trimmed line to onLine.
 * byClient holds every open connection and byUser holds at most one connection per phone, so
 * binding a phone moves it from any older connection and then sends that phone's pending lines.
 * Nearly all map changes run under server.lock, which they share with StandInServer, while each
 * connection's writer has its own lock so that lines never interleave. When a connection ends, the
 * reader removes it and unbinds it, and friends get an offline line.
 */
class SocketHub {
    final StandInServer server;
    final ServerSocket serverSocket;
    final Map<String, Conn> byClient = new LinkedHashMap<String, Conn>();
    final Map<String, Conn> byUser = new HashMap<String, Conn>();
    final Map<String, List<String>> pending = new HashMap<String, List<String>>();
    private final SecureRandom random = new SecureRandom();
    private volatile boolean running = true;

    SocketHub(StandInServer server, int port) throws IOException {
        this.server = server;
        this.serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(new Runnable() {
            public void run() {
                acceptLoop();
            }
        }, "standin-socket-accept");
        t.setDaemon(true);
        t.start();
    }

    int port() {
        return serverSocket.getLocalPort();
    }

    void stop() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        synchronized (server.lock) {
            for (Conn c : new ArrayList<Conn>(byClient.values())) c.close();
            byClient.clear();
            byUser.clear();
        }
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket s = serverSocket.accept();
                final Conn c = new Conn(s, Long.toHexString(random.nextLong() & Long.MAX_VALUE));
                synchronized (server.lock) {
                    byClient.put(c.clientId, c);
                }
                c.send(Json.write(Json.obj("type", "connect_success", "client_id", c.clientId)));
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        readLoop(c);
                    }
                }, "standin-socket-" + c.clientId);
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!running) return;
            }
        }
    }

    private void readLoop(Conn c) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(c.socket.getInputStream(), "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.length() > 0) onLine(c, line);
            }
        } catch (IOException ignored) {
        } finally {
            synchronized (server.lock) {
                byClient.remove(c.clientId);
                unbind(c);
            }
            c.close();
        }
    }

    /** Binds a connection to a user (attestation or login line). */
    boolean bind(String clientId, String phone) {
        synchronized (server.lock) {
            Conn c = byClient.get(clientId);
            if (c == null) return false;
            bind(c, phone);
            return true;
        }
    }

    private void bind(Conn c, String phone) {
        Conn old = byUser.get(phone);
        if (old == c) return;
        if (old != null) {
            old.user = null;
            old.send(Json.write(Json.obj("type", "loginInAnotherPlace", "uid", phone,
                    "alert", "Your account was signed in on another device")));
        }
        unbind(c);
        c.user = phone;
        byUser.put(phone, c);
        List<String> waiting = pending.remove(phone);
        if (waiting != null) for (String l : waiting) c.send(l);
        server.friendStateChanged(phone, true);
    }

    private void unbind(Conn c) {
        if (c.user != null && byUser.get(c.user) == c) {
            byUser.remove(c.user);
            server.friendStateChanged(c.user, false);
        }
        c.user = null;
    }

    boolean isConnected(String phone) {
        synchronized (server.lock) {
            return byUser.containsKey(phone);
        }
    }

    /** Sends a line to the user's connection; without one it waits when keep is true. */
    void push(String phone, String line, boolean keep) {
        synchronized (server.lock) {
            Conn c = byUser.get(phone);
            if (c != null) {
                c.send(line);
            } else if (keep) {
                List<String> l = pending.get(phone);
                if (l == null) pending.put(phone, l = new ArrayList<String>());
                if (l.size() < 50) l.add(line);
            }
        }
    }

    private void onLine(Conn c, String line) {
        Map<String, Object> m = Json.parseObject(line);
        if (m == null) return;
        String type = str(m.get("type"));
        String id = str(m.get("id"));
        synchronized (server.lock) {
            if (type.equals("ping")) {
                c.send("{\"type\":\"pong\"}");
                return;
            }
            if (type.equals("login")) {
                User u = server.user(str(m.get("uid")));
                if (u != null && u.token != null && u.token.equals(str(m.get("token")))) {
                    bind(c, u.phone);
                    c.send("{\"type\":\"loginsuccess\"}");
                } else {
                    c.send("{\"type\":\"loginfailed\"}");
                }
                return;
            }
            if (c.user == null) {
                c.send("{\"type\":\"unauthorized\"}");
                return;
            }
            String me = c.user;
            if (type.equals("logout")) {
                unbind(c);
                c.send("{\"type\":\"logoutsuccess\"}");
            } else if (type.equals("getclientstate")) {
                Cup cup = server.cups.get(str(m.get("uid")));
                c.send(Json.write(Json.obj("type", "clientstate", "uid", str(m.get("uid")),
                        "state", cup != null && cup.online ? "online" : "offline")));
            } else if (type.equals("shakenotice")) {
                server.shakeRemindList(me);
                c.send(ack("05"));
            } else if (type.equals("noticeone")) {
                String to = str(m.get("to"));
                User u = server.user(me);
                if (u != null && Integer.valueOf(1).equals(u.friends.get(to))) server.shake(me, to);
                c.send(ack("10"));
            } else if (type.equals("message")) {
                String to = str(m.get("to"));
                String action = str(m.get("action"));
                Cup cup = server.cups.get(to);
                if (cup != null) {
                    if (action.equals("getcupstate")) {
                        c.send(Json.write(cup.stateLine()));
                        return;
                    }
                    int v = toInt(m.get("value"), -1);
                    if (action.equals("buzzer") && v >= 0) cup.buzzer = v;
                    if (action.equals("setAutoNotice") && v >= 0) cup.autoNotice = v;
                    if (action.equals("needwater") && v > 0) cup.needwater = v;
                    if (action.equals("find")) cup.findRequests++;
                } else if (server.user(to) != null) {
                    User from = server.user(me);
                    String alert = server.alertFor(action, from);
                    push(to, Json.write(Json.obj("type", action, "from", me, "alert", alert)), true);
                }
                c.send(ack(id));
            }
        }
    }

    private static String ack(String id) {
        return Json.write(Json.obj("type", "MSGreceived", "id", id));
    }

    static String str(Object o) {
        return o == null ? "" : o instanceof Double && ((Double) o) == Math.rint((Double) o)
                ? String.valueOf(((Double) o).longValue()) : o.toString();
    }

    static int toInt(Object o, int def) {
        try {
            return (int) Double.parseDouble(str(o).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    static final class Conn {
        final Socket socket;
        final String clientId;
        final Writer out;
        String user;

        Conn(Socket socket, String clientId) throws IOException {
            this.socket = socket;
            this.clientId = clientId;
            this.out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
        }

        void send(String line) {
            synchronized (out) {
                try {
                    out.write(line);
                    out.write("\n");
                    out.flush();
                } catch (IOException ignored) {
                }
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
