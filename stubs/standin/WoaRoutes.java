// Stand-in for the com.quararex.woa library's login and report server (part of the stand-in server, see
// StandInServer). It keeps accounts and their credentials, answers POST /woa/login with a token it issues
// or error code -10801003, and stores every form posted to /woa/report. A form sent with encrypt "1"
// arrives Base64-encoded in its parameter "data". Answers: {"code":N,"msg":"...","data":{...}}.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class WoaRoutes {
    private final Map<String, String> credentials = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final List<Map<String, String>> records = new CopyOnWriteArrayList<>();

    /** Seeds an account that /woa/login accepts. */
    public void addAccount(String name, String credential) {
        credentials.put(name, credential);
    }

    /** The last token issued to this account, or null. */
    public String tokenOf(String name) {
        return tokens.get(name);
    }

    /** Every form posted to /woa/report, in arrival order. */
    public List<Map<String, String>> records() {
        return new ArrayList<>(records);
    }

    void register(HttpServer server) {
        server.createContext("/woa/login", exchange -> {
            Map<String, String> form = readForm(exchange);
            String name = form.get("name");
            String credential = credentials.get(name == null ? "" : name);
            if (credential == null || !credential.equals(form.get("credential"))) {
                StandInServer.send(exchange, 200, "{\"code\":-10801003,\"msg\":\"wrong account or credential\"}");
                return;
            }
            String token = UUID.randomUUID().toString();
            tokens.put(name, token);
            StandInServer.send(exchange, 200, "{\"code\":0,\"msg\":\"ok\",\"data\":{\"token\":\"" + token + "\"}}");
        });
        server.createContext("/woa/report", exchange -> {
            records.add(readForm(exchange));
            StandInServer.send(exchange, 200, "{\"code\":0,\"msg\":\"ok\"}");
        });
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = StandInServer.parseForm(StandInServer.readBody(exchange));
        if (form.containsKey("data")) {
            form = StandInServer.parseForm(new String(Base64.getDecoder().decode(form.get("data")),
                    StandardCharsets.UTF_8));
        }
        return form;
    }
}
