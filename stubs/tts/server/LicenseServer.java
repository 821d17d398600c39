package tts.server;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the licence server (license-server.example: TTSAuth's GetLicense and the URL that
 * AuthManager.setUrl sets). It always refuses: status false for GetLicense, a non-zero errCode
 * and no authCode for AuthManager.
 */
public class LicenseServer extends LoopbackServer {
    public static final int REFUSED = 403;

    public LicenseServer() throws IOException {
    }

    @Override
    protected String answer(String method, String target, Map<String, String> headers, byte[] body) {
        return "{\"status\":false,\"errCode\":" + REFUSED + ",\"message\":\"licence refused\"}";
    }
}
