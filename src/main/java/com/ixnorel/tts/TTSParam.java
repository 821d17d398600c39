package com.ixnorel.tts;

import java.util.HashMap;
import java.util.Map;

/**
 * Synthesis options by name, read with getOpts. It starts with the values HttpClient itself starts
 * with; a missing option reads as null.
 */
public class TTSParam {
    public Map<String, String> opts = new HashMap<>();

    public TTSParam() {
        opts.put("serverURL", "https://speech-api.example/tts");
        opts.put("CustomerType", "1");
        opts.put("connectTimeout", "5000");
        opts.put("readTimeout", "10000");
        opts.put("aue", "1");
        opts.put("sr", "24000");
    }

    public String getOpts(String key) {
        return opts.get(key);
    }

    public int setOpts(String key, String value) {
        opts.put(key, value);
        return 0;
    }
}
