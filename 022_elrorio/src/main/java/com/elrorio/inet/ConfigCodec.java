package com.elrorio.inet;

import com.elrorio.util.Strings;

import java.util.HashMap;
import java.util.Map;

public class ConfigCodec {

    public static CodecConfig read(BlockSink sink) {
        String data = sink.getValue(labels[6]);
        try {
            String[] s = Strings.trimAll(Strings.split(data, "", false));
            Map<String, Integer> map = new HashMap<String, Integer>();
            for (String item : s) {
                String[] split = Strings.split(item, "", false);
                map.put(split[0], Integer.valueOf(split[1], 10));
            }
            String connectType = findKey(map);
            return new CodecConfig(map.get(labels[8]), map.get(labels[1]), connectType, map.get(connectType));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(String.format(labels[3], data));
        }
    }

    public static void write(BlockSink sink, CodecConfig config) {
        StringBuilder builder = new StringBuilder();
        if (config.firstValue != null) {
            builder.append(labels[4]).append(config.firstValue);
        }
        if (config.secondValue != null) {
            String sep = builder.length() > 0 ? labels[2] : "";
            builder.append(sep).append(labels[7]).append(config.secondValue);
        }
        String sep = builder.length() > 0 ? labels[5] : "";
        builder.append(sep).append(config.typeName).append("").append(config.typeValue);
        sink.setValue(labels[0], builder.toString());
    }

    private static String findKey(Map<String, Integer> map) {
        for (KeyType m : KeyType.values()) {
            if (map.containsKey(m.name)) {
                return m.name;
            }
        }
        throw new IllegalArgumentException();
    }

    private ConfigCodec() {
    }

    private static final String[] labels;

    static {
        String[] strings = new String[9];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 12;
        int key = 68;
        int pos = -1;
        boolean lastPart = false;
        while (true) {
            pos++;
            strings[count++] = decode(data.substring(pos, pos + chunkLength), key);
            pos += chunkLength;
            if (pos < dataLength) {
                // each following chunk is prefixed with its length
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 8;
            key = 71;
            pos = -1;
            lastPart = true;
        }
        labels = strings;
    }

    // Decodes one chunk of the string table.
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 123;
                    break;
                case 1:
                    mask = 26;
                    break;
                case 2:
                    mask = 104;
                    break;
                case 3:
                    mask = 56;
                    break;
                case 4:
                    mask = 38;
                    break;
                case 5:
                    mask = 85;
                    break;
                default:
                    mask = 21;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
