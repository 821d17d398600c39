package tts.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the statistics server (analytics.example): records each report that
 * AnalyzeHttpClient (event in the query, not URL-encoded) or StatHelper (JSON body) sends, as
 * "target body", and takes it.
 */
public class StatServer extends LoopbackServer {
    public final List<String> reports = new CopyOnWriteArrayList<>();

    public StatServer() throws IOException {
    }

    @Override
    protected String answer(String method, String target, Map<String, String> headers, byte[] body) {
        reports.add(target + " " + new String(body, StandardCharsets.UTF_8));
        return "{\"code\":0}";
    }
}
