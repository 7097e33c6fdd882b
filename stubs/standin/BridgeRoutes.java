// Part of the stand-in server (see StandInServer).
package standin;

import com.sun.net.httpserver.HttpServer;

public class BridgeRoutes {
    private final PlatformRoutes platform;

    BridgeRoutes(PlatformRoutes platform) {
        this.platform = platform;
    }

    void register(HttpServer server) {
    }
}
