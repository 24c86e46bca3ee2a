/*
 * Stand-in for the app's backend (the server behind RetrofitClient.appUrl), for the start example and the
 * tests on this machine. It answers the app's JSON commands from an in-memory state: each answer is computed
 * from the request and that state. Command groups register their handlers in the constructor.
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class Backend {

    /** One command: the request's Body (and the call) in, the answer's Body out. */
    public interface Handler {
        JsonObject handle(Call call);
    }

    /** A refusal the app shows: Body {ErrCode, ErrMsg}. */
    public static class Refusal extends RuntimeException {
        final String code;

        public Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** The session is gone: RetCode 9999, the app asks the user to log in again. */
    public static class SessionExpired extends RuntimeException {
        public SessionExpired() {
            super("登录已失效，请重新登录");
        }
    }

    /** One request as the handlers see it. */
    public class Call {
        public final int command;
        public final JsonObject envelope;
        public final JsonObject body;

        Call(int command, JsonObject envelope, JsonObject body) {
            this.command = command;
            this.envelope = envelope;
            this.body = body;
        }

        public String str(String key) {
            return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
        }

        public String token() {
            return envelope.has("TokenID") && !envelope.get("TokenID").isJsonNull() ? envelope.get("TokenID").getAsString() : "";
        }

        /** The signed-in user of this call's token. */
        public Users.User user() {
            Users.User user = users.byToken(token());
            if (user == null) {
                throw new SessionExpired();
            }
            return user;
        }
    }

    public static final Gson GSON = new Gson();

    /** One server per JVM: the app keeps its services URL for the life of the process; start() points it at this state. */
    private static MockWebServer server;
    private static volatile Backend current;
    private final Map<Integer, Handler> handlers = new HashMap<>();
    /** GET paths (by prefix) served besides the commands: files, pages. */
    private final Map<String, java.util.function.Function<String, MockResponse>> paths = new java.util.LinkedHashMap<>();
    public final Users users = new Users(this);
    public final Device device = new Device(this);
    public final Ads ads = new Ads(this);
    public final Ledger ledger = new Ledger();
    public final Push push = new Push();
    /** The push server stand-in: the app's socket, fed by push. */
    public final PushServer pushServer = new PushServer(this);
    public final Stations stations;
    public final Recharge recharge;
    public final Payments payments;
    public final Bank bank;
    public final Bills bills;
    public final Refunds refunds;
    public final Personal personal;
    public final Safety safety;
    public final Pages pages;

    {
        new Login(this);
        stations = new Stations(this);
        recharge = new Recharge(this);
        payments = new Payments(this);
        bank = new Bank(this);
        bills = new Bills(this);
        refunds = new Refunds(this);
        personal = new Personal(this);
        safety = new Safety(this);
        pages = new Pages(this);
    }

    /** Registers the command's handler; returns the one registered before (null if none), for a group to pass on to. */
    public Handler on(String hexCommand, Handler handler) {
        return handlers.put(Integer.parseInt(hexCommand, 16), handler);
    }

    /** The handler registered for a command, for a group that adds to another group's answer. */
    public Handler handler(String hexCommand) {
        return handlers.get(Integer.parseInt(hexCommand, 16));
    }

    /** Serves GET requests whose path starts with prefix (e.g. "/files/"); the handler gets the rest of the path. */
    public void serve(String prefix, java.util.function.Function<String, MockResponse> handler) {
        paths.put(prefix, handler);
    }

    /**
     * Serves this state from now on (the server starts on a loopback port the first time); returns the services
     * URL to give RetrofitClient.appUrl.
     */
    public String start() throws IOException {
        synchronized (Backend.class) {
            if (server == null) {
                server = new MockWebServer();
                server.setDispatcher(new Dispatcher() {
                    @Override
                    public MockResponse dispatch(RecordedRequest request) {
                        return current.answer(request);
                    }
                });
                server.start(java.net.InetAddress.getLoopbackAddress(), 0);
            }
            current = this;
        }
        return server.url("/app/mpos/services/").toString();
    }

    /** http://127.0.0.1:port/ (the address, not the name "localhost", which a web-URL check refuses) */
    public String root() {
        return server.url("/").newBuilder().host(java.net.InetAddress.getLoopbackAddress().getHostAddress()).build().toString();
    }

    synchronized MockResponse answer(RecordedRequest request) {
        String path = request.getPath();
        for (Map.Entry<String, java.util.function.Function<String, MockResponse>> served : paths.entrySet()) {
            if (path.startsWith(served.getKey())) {
                return served.getValue().apply(path.substring(served.getKey().length()));
            }
        }
        JsonObject envelope;
        try {
            envelope = new JsonParser().parse(request.getBody().readUtf8()).getAsJsonObject();
        } catch (RuntimeException e) {
            return new MockResponse().setResponseCode(400);
        }
        int command = Integer.parseInt(envelope.get("CommandID").getAsString(), 16);
        JsonObject body = envelope.has("Body") && envelope.get("Body").isJsonObject()
                ? envelope.getAsJsonObject("Body") : new JsonObject();
        JsonObject answer = new JsonObject();
        answer.addProperty("CommandID", envelope.get("CommandID").getAsString());
        answer.addProperty("SeqID", envelope.has("SeqID") ? envelope.get("SeqID").getAsString() : "");
        Handler handler = handlers.get(command);
        try {
            if (handler == null) {
                throw new Refusal("1404", "不支持的请求");
            }
            JsonObject out = handler.handle(new Call(command, envelope, body));
            answer.addProperty("RetCode", "0000");
            answer.addProperty("RetMsg", "成功");
            answer.add("Body", out == null ? new JsonObject() : out);
        } catch (Refusal refusal) {
            JsonObject out = new JsonObject();
            out.addProperty("ErrCode", refusal.code);
            out.addProperty("ErrMsg", refusal.getMessage());
            answer.addProperty("RetCode", "0000");
            answer.add("Body", out);
        } catch (SessionExpired expired) {
            answer.addProperty("RetCode", "9999");
            answer.addProperty("RetMsg", expired.getMessage());
        }
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(GSON.toJson(answer));
    }

    /** A JSON object of the given key/value pairs. */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof com.google.gson.JsonElement) {
                o.add((String) kv[i], (com.google.gson.JsonElement) v);
            } else {
                o.add((String) kv[i], GSON.toJsonTree(v));
            }
        }
        return o;
    }
}
