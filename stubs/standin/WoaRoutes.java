// Part of the stand-in server (see StandInServer).
package standin;

import com.sun.net.httpserver.HttpServer;

public class WoaRoutes {
    void register(HttpServer server) {
    }
}
