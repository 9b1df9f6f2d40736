package com.elrorio.inet.mftserver.operation.connection;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.bandwidth.BandwidthStream;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

class ThrottleGroup {

    private final String key;
    private final List<BandwidthStream> streams;
    private Long limit;
    private static final String LIMIT_MESSAGE;

    // Decodes the obfuscated message text.
    static {
        char[] chars = "".toCharArray();
        for (int k = 0; k < chars.length; k++) {
            chars[k] = (char) (chars[k] ^ (93 ^ mask(k)));
        }
        LIMIT_MESSAGE = new String(chars).intern();
    }

    ThrottleGroup(String key, Long limit) {
        Parameters.assertNotNull(key);
        this.key = key;
        Parameters.assertTrue(limit == null || limit > 0, LIMIT_MESSAGE);
        this.limit = limit;
        this.streams = new LinkedList<BandwidthStream>();
    }

    public boolean isIdle() {
        return streams.isEmpty();
    }

    public void addStream(BandwidthStream stream) {
        streams.add(stream);
    }

    public void removeStream(OutputStream stream) {
        streams.remove(stream);
    }

    public void removeStream(InputStream stream) {
        streams.remove(stream);
    }

    public void applyBandwidth(Long bandwidth) {
        Long resolved;
        if (limit == null || bandwidth == null) {
            resolved = limit != null ? Long.valueOf(Math.max(limit / streams.size(), 1L)) : bandwidth;
        } else {
            resolved = Math.max(Math.min(limit / streams.size(), bandwidth), 1L);
        }
        for (BandwidthStream stream : streams) {
            stream.updateBandwidth(resolved);
        }
    }

    void setLimit(Long limit) {
        this.limit = limit;
    }

    String getKey() {
        return key;
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 84;
            case 1:
                return 18;
            case 2:
                return 119;
            case 3:
                return 46;
            case 4:
                return 72;
            case 5:
                return 32;
            default:
                return 75;
        }
    }
}
