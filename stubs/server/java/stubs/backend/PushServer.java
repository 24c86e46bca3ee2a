/*
 * Stand-in for the app's push server (the web socket behind OkWebSocketClient.WEB_URL), served beside the backend
 * stand-in and sharing its state. It accepts the app's socket, checks its auth packet (WebSocketPackageUtil.wsAuth:
 * {"SCH":1,"USR":MD5(token),"TPC":...,"MSG":{"DATA":loginId}}) against the signed-in users, and sends each message
 * Push publishes for the socket's user, packed as WsJobIntentService unpacks it: the same header with the message
 * (a PushBillMsgBean) as the JSON text of MSG.DATA. Messages for a user with no authenticated socket wait for the
 * next one.
 */
package stubs.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.internal.ws.RealWebSocket;
import okhttp3.mockwebserver.MockResponse;

public class PushServer {

    /** The scheme of the auth packet; messages go out with another (the app only skips SCH 1). */
    static final int SCH_AUTH = 1;
    static final int SCH_MESSAGE = 2;

    private final Backend backend;
    /** The authenticated sockets: their user, and the header they authenticated with. */
    private final Map<WebSocket, Users.User> users = new LinkedHashMap<>();
    private final Map<WebSocket, JsonObject> headers = new HashMap<>();
    /** Messages not yet delivered, by user id. */
    private final Map<String, List<JsonObject>> waiting = new HashMap<>();
    /** Auth packets accepted and refused so far. */
    private int accepted;
    private int refused;

    PushServer(Backend backend) {
        this.backend = backend;
        backend.serve("/push", rest -> new MockResponse().withWebSocketUpgrade(new Socket()));
        backend.push.listeners.add(this::deliver);
    }

    /** The socket URL to give OkWebSocketClient.WEB_URL (ws://127.0.0.1:port/push). */
    public String url() {
        return backend.root().replaceFirst("^http", "ws") + "push";
    }

    /** The ids of the users with an authenticated socket, one entry a socket. */
    public synchronized List<String> connected() {
        List<String> ids = new ArrayList<>();
        for (Users.User user : users.values()) {
            ids.add(user.userId);
        }
        return ids;
    }

    public synchronized int accepted() {
        return accepted;
    }

    public synchronized int refused() {
        return refused;
    }

    /**
     * Breaks every connection, as a lost network does: the TCP connection under each socket is closed with no
     * close frame, so the app sees its socket fail. (A server-side socket has no call to cancel, and failing it
     * leaves the connection open while its reader waits; so the connection's input is closed.)
     */
    public synchronized void dropAll() {
        for (WebSocket socket : new ArrayList<>(users.keySet())) {
            try {
                Field streams = RealWebSocket.class.getDeclaredField("streams");
                streams.setAccessible(true);
                ((RealWebSocket.Streams) streams.get(socket)).source.close();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        users.clear();
        headers.clear();
    }

    private synchronized void deliver(String userId, JsonObject message) {
        boolean sent = false;
        for (Map.Entry<WebSocket, Users.User> entry : users.entrySet()) {
            if (entry.getValue().userId.equals(userId)) {
                send(entry.getKey(), message);
                sent = true;
            }
        }
        if (!sent) {
            waiting.computeIfAbsent(userId, k -> new ArrayList<>()).add(message);
        }
    }

    private void send(WebSocket socket, JsonObject message) {
        JsonObject packet = headers.get(socket).deepCopy();
        packet.addProperty("SCH", SCH_MESSAGE);
        packet.add("MSG", Backend.obj("DATA", message.toString()));
        socket.send(packet.toString());
    }

    /**
     * The first packet: SCH 1, USR the MD5 of a signed-in user's token, MSG.DATA that user's login id. (The users
     * are looked up under the backend's lock before this one is taken: publish holds them the other way round.)
     */
    private void authenticate(WebSocket socket, String text) {
        Users.User user = null;
        JsonObject packet = null;
        try {
            packet = new JsonParser().parse(text).getAsJsonObject();
            if (packet.get("SCH").getAsInt() == SCH_AUTH) {
                user = signedIn(packet.get("USR").getAsString(), packet.getAsJsonObject("MSG").get("DATA").getAsString());
            }
        } catch (RuntimeException e) {
            user = null;
        }
        synchronized (this) {
            if (user == null) {
                refused++;
                socket.close(1008, "auth refused");
                return;
            }
            register(socket, user, packet);
        }
    }

    private void register(WebSocket socket, Users.User user, JsonObject packet) {
        accepted++;
        users.put(socket, user);
        packet.remove("MSG");
        headers.put(socket, packet);
        List<JsonObject> held = waiting.remove(user.userId);
        if (held != null) {
            for (JsonObject message : held) {
                send(socket, message);
            }
        }
    }

    private Users.User signedIn(String tokenMd5, String loginId) {
        synchronized (backend) {
            for (Users.User user : backend.users.byPhone.values()) {
                if (!user.token.isEmpty() && md5(user.token).equalsIgnoreCase(tokenMd5) && user.phone.equals(loginId)) {
                    return user;
                }
            }
            return null;
        }
    }

    private synchronized void gone(WebSocket socket) {
        users.remove(socket);
        headers.remove(socket);
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** One app connection, server side. */
    private class Socket extends WebSocketListener {

        @Override
        public void onMessage(WebSocket socket, String text) {
            boolean known;
            synchronized (PushServer.this) {
                known = users.containsKey(socket);
            }
            if (!known) {
                authenticate(socket, text);
            }
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            gone(socket);
            socket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket socket, int code, String reason) {
            gone(socket);
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            gone(socket);
        }
    }
}
