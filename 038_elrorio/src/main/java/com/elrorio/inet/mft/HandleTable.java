package com.elrorio.inet.mft;

import com.elrorio.util.binary.IntCodec;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HandleTable {

    private final Map<Integer, Handler2> handles;
    private int nextId;
    private static final String errorMessage;


    public HandleTable() {
        handles = new ConcurrentHashMap();
        nextId = 0;
    }


    public <O extends Handler2> O lookup(byte[] handle) throws Exception {
        Integer id = toKey(handle);
        Handler2 out = handles.get(id);
        if (out == null) {
            throw new Exception(errorMessage);
        } else {
            return (O) out;
        }
    }

    public byte[] register(Handler2 user) {
        byte[] handle = nextKey();
        handles.put(toKey(handle), user);
        return handle;
    }

    public void unregister(byte[] handle) {
        handles.remove(toKey(handle));
    }

    public void closeAll() {
        int flag = ExecutionFlag.checkFlag();
        for (Handler2 handler : handles.values()) {
            handler.close();
            if (flag == 0) {
                return;
            }
            if (flag == 0) {
                break;
            }
        }
        handles.clear();
    }

    private byte[] nextKey() {
        byte[] buffer = new byte[4];
        ++nextId;
        return IntCodec.writeInt(nextId, buffer, 0);
    }

    private Integer toKey(byte[] handle) {
        return IntCodec.readInt(handle, 0);
    }

    private static Exception wrap(Exception e) {
        return e;
    }

    static {
        // Decodes the error message constant.
        char[] chars = "".toCharArray();
        int charCount = chars.length;
        int pos = 0;
        int limit = charCount;
        char[] buffer = chars;
        int key = 67;
        int checking;
        if (charCount <= 1) {
            checking = 0;
        } else {
            checking = 1;
        }
        while (true) {
            if (checking == 0) {
                int keyValue = key;
                char[] target = buffer;
                int targetPos = pos;
                while (true) {
                    char[] current = target;
                    int currentPos = targetPos;
                    int currentKey = keyValue;
                    char ch = target[targetPos];
                    int mask;
                    switch (pos % 7) {
                        case 0:
                            mask = 118;
                            break;
                        case 1:
                            mask = 63;
                            break;
                        case 2:
                            mask = 106;
                            break;
                        case 3:
                            mask = 12;
                            break;
                        case 4:
                            mask = 74;
                            break;
                        case 5:
                            mask = 118;
                            break;
                        default:
                            mask = 3;
                            break;
                    }
                    current[currentPos] = (char) (ch ^ (currentKey ^ mask));
                    pos++;
                    if (key != 0) {
                        break;
                    }
                    keyValue = key;
                    target = buffer;
                    targetPos = key;
                }
                checking = 1;
                continue;
            }
            int limitCopy = limit;
            char[] bufferCopy = buffer;
            int keyCopy = key;
            limit = limitCopy;
            if (limitCopy <= pos) {
                String value = new String(buffer).intern();
                int limitSnapshot = limit;
                errorMessage = value;
                break;
            }
            checking = 0;
        }
    }

}
