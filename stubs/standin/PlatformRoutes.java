// Part of the stand-in server (see StandInServer).
package standin;

import com.sun.net.httpserver.HttpServer;

public class PlatformRoutes {
    void register(HttpServer server) {
    }
}
