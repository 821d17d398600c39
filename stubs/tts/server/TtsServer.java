/*
 * Answers each signed request by rendering the whole tone into packets when Sequence-Id is 1 and
 * storing them under the Request-Id, then returning packet number seq on each call, with the
 * packet index negated on the last one, after which the entry is dropped.
 */
package tts.server;

import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusEncoder;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the online synthesis server (speech-api.example/tts), in HttpClient's packet
 * protocol. It checks appkey, timestamp (within 10 minutes) and sign (hex MD5 of secret +
 * timestamp), renders no speech but a 440 Hz tone, 1/8 s per character at the Property's sr, and
 * answers it in packets of 200 ms, numbered by Sequence-Id, the last with a negative index. aue 1
 * is PCM, 0 WAV, 2 Opus (each packet a run of 20 ms Opus frames, each led by its length as two
 * big-endian bytes); others are refused. A negative Sequence-Id ends the request.
 */
public class TtsServer extends LoopbackServer {
    public final String appKey;
    public final String appSecret;
    final Map<String, List<byte[]>> requests = new ConcurrentHashMap<>();

    public TtsServer(String appKey, String appSecret) throws IOException {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    @Override
    protected String answer(String method, String target, Map<String, String> headers, byte[] body) {
        try {
            Map<String, String> q = query(target);
            long timestamp = Long.parseLong(q.getOrDefault("timestamp", "0"));
            if (!appKey.equals(q.get("appkey")) || Math.abs(System.currentTimeMillis() - timestamp) > 600000
                    || !md5(appSecret + q.get("timestamp")).equals(q.get("sign"))) {
                return "{\"status\":401,\"message\":\"bad appkey, timestamp or sign\"}";
            }
            String id = headers.get("request-id");
            int seq = Integer.parseInt(headers.get("sequence-id"));
            if (seq == 1) {
                JSONObject params = new JSONObject(headers.get("property")).getJSONObject("parameters");
                List<byte[]> packets = render(new String(body, StandardCharsets.UTF_8),
                        Integer.parseInt(params.getString("sr").trim()), params.getString("aue").trim());
                if (packets == null) {
                    return "{\"status\":415,\"message\":\"unsupported aue\"}";
                }
                requests.put(id, packets);
            }
            List<byte[]> packets = requests.get(id);
            if (seq < 0 || packets == null || seq > packets.size()) {
                requests.remove(id);
                return "{\"status\":0,\"index\":" + (seq < 0 ? seq : -Math.abs(seq)) + ",\"progress\":1.0,\"audio\":\"\"}";
            }
            boolean last = seq == packets.size();
            if (last) {
                requests.remove(id);
            }
            return "{\"status\":0,\"index\":" + (last ? -seq : seq) + ",\"progress\":" + (double) seq / packets.size()
                    + ",\"audio\":\"" + Base64.getEncoder().encodeToString(packets.get(seq - 1)) + "\"}";
        } catch (Exception e) {
            return "{\"status\":400,\"message\":\"bad request\"}";
        }
    }

    static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    static List<byte[]> render(String text, int sr, String aue) throws Exception {
        short[] pcm = new short[text.length() * sr / 8];
        for (int i = 0; i < pcm.length; i++) {
            pcm[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / sr));
        }
        List<byte[]> packets = new ArrayList<>();
        int step = sr / 5;
        OpusEncoder opus = aue.equals("2") ? new OpusEncoder(sr, 1, OpusApplication.OPUS_APPLICATION_AUDIO) : null;
        if (!aue.equals("0") && !aue.equals("1") && opus == null) {
            return null;
        }
        for (int start = 0; start < pcm.length; start += step) {
            int n = Math.min(step, pcm.length - start);
            ByteArrayOutputStream packet = new ByteArrayOutputStream();
            if (aue.equals("0") && start == 0) {
                packet.write(wavHeader(pcm.length * 2, sr));
            }
            if (opus != null) {
                int frame = sr / 50;
                byte[] out = new byte[1275];
                for (int f = 0; f < n; f += frame) {
                    short[] in = new short[frame];
                    System.arraycopy(pcm, start + f, in, 0, Math.min(frame, n - f));
                    int len = opus.encode(in, 0, frame, out, 0, out.length);
                    packet.write(len >> 8);
                    packet.write(len);
                    packet.write(out, 0, len);
                }
            } else {
                for (int i = start; i < start + n; i++) {
                    packet.write(pcm[i]);
                    packet.write(pcm[i] >> 8);
                }
            }
            packets.add(packet.toByteArray());
        }
        return packets;
    }

    static byte[] wavHeader(int dataBytes, int sr) {
        java.nio.ByteBuffer h = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        h.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataBytes).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(sr).putInt(sr * 2).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataBytes);
        return h.array();
    }
}
