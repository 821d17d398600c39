package tts.server;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in base: the small HTTP/1.1 server under the TTS SDK's stand-in servers, on 127.0.0.1 at a
 * free port. It reads the request line leniently (the target is everything between the method and
 * the version, spaces included, as AnalyzeHttpClient sends it) and answers 200 with JSON.
 */
public abstract class LoopbackServer implements Closeable {
    public final ServerSocket socket;
    final Thread thread;

    public LoopbackServer() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        thread = new Thread(this::serve, getClass().getSimpleName());
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * The JSON body to answer a request with; header names are lower case.
     */
    protected abstract String answer(String method, String target, Map<String, String> headers, byte[] body);

    public String url(String path) {
        return "http://127.0.0.1:" + socket.getLocalPort() + path;
    }

    public static Map<String, String> query(String target) {
        Map<String, String> params = new HashMap<>();
        int q = target.indexOf('?');
        for (String pair : q < 0 ? new String[0] : target.substring(q + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }

    void serve() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                new Thread(() -> handle(client)).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    void handle(Socket client) {
        try (Socket s = client) {
            InputStream in = s.getInputStream();
            String line = readLine(in);
            int first = line.indexOf(' ');
            int last = line.lastIndexOf(' ');
            Map<String, String> headers = new HashMap<>();
            for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
                int colon = h.indexOf(':');
                headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
            }
            byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
            for (int n = 0; n < body.length; ) {
                int r = in.read(body, n, body.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
            byte[] reply = answer(line.substring(0, first), line.substring(first + 1, last), headers, body).getBytes("UTF-8");
            OutputStream out = s.getOutputStream();
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: "
                    + reply.length + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
            out.write(reply);
            out.flush();
        } catch (Exception e) {
            // a broken request only ends its own connection
        }
    }

    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                throw new IOException("closed");
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString("UTF-8");
    }

    @Override
    public void close() throws IOException {
        socket.close();
        // the port stops listening only once the accepting thread has left accept()
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
