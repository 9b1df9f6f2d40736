package com.elrorio.inet.mft;

import com.elrorio.util.BinaryFormat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HandleRegistry {

    private final Map<Integer, HandleEntry> handles = new ConcurrentHashMap<Integer, HandleEntry>();
    private int nextId = 0;

    /**
     * @param <O> The expected type of the FileHandle to return,
     *                    note that a ClassCastException will be thrown if the entry is not the expected type.
     */
    public <O extends HandleEntry> O lookup(final byte[] handle) throws Exception {
        HandleEntry entry = handles.get(toKey(handle));
        if (entry == null) throw new Exception(unknownHandleMessage);
        return (O) entry;
    }

    public byte[] register(HandleEntry entry) {
        byte[] key = nextKey();
        handles.put(toKey(key), entry);
        return key;
    }

    public void unregister(byte[] handle) {
        handles.remove(toKey(handle));
    }

    public void closeAll() {
        boolean enabled = RuntimeFlags.isEnabled();
        for (HandleEntry entry : handles.values()) {
            entry.close();
            if (!enabled) return;
        }
        handles.clear();
    }

    private byte[] nextKey() {
        return BinaryFormat.INT32.write(++nextId, new byte[4], 0);
    }

    private Integer toKey(byte[] handle) {
        return BinaryFormat.INT32.read(handle, 0);
    }

    private static final String unknownHandleMessage;

    static {
        // Decodes the message text with key 78
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 98;
                    break;
                case 1:
                    mask = 16;
                    break;
                case 2:
                    mask = 58;
                    break;
                case 3:
                    mask = 12;
                    break;
                case 4:
                    mask = 93;
                    break;
                case 5:
                    mask = 75;
                    break;
                default:
                    mask = 117;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (78 ^ mask));
            i++;
        } while (i < chars.length);
        unknownHandleMessage = new String(chars).intern();
    }

}
