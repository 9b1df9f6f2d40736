package com.elrorio.inet.mft.functions;

import com.elrorio.inet.filetransfer.Function;
import com.elrorio.util.CollectionUtils2;
import com.elrorio.util.ComponentAnnotation;
import com.elrorio.util.Pair;
import com.elrorio.util.Resources;
import com.elrorio.util.StringUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@ComponentAnnotation
public class GetJsonValueFunction extends Function {

    private static final String[] strings;

    static {
        String[] decoded = new String[6];
        int count = decodeAll("", '6', 2, decoded, 0);
        decodeAll("", '\f', 71, decoded, count);
        strings = decoded;
    }

    // Splits length-prefixed chunks out of the data and decodes each one into the target array
    private static int decodeAll(String data, int firstLength, int key, String[] target, int index) {
        int offset = 0;
        int length = firstLength;
        while (true) {
            target[index++] = decode(data.substring(offset, offset + length), key);
            offset += length;
            if (offset >= data.length()) {
                return index;
            }
            length = data.charAt(offset);
            offset++;
        }
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int pos = 0;
        do {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 4;
                    break;
                case 1:
                    mask = 116;
                    break;
                case 2:
                    mask = 114;
                    break;
                case 3:
                    mask = 123;
                    break;
                case 4:
                    mask = 5;
                    break;
                case 5:
                    mask = 81;
                    break;
                default:
                    mask = 108;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
            pos++;
        } while (pos < chars.length);
        return new String(chars).intern();
    }

    @Override
    public String getName() {
        return strings[4];
    }

    @Override
    public Map<String, String> getTemplates() {
        return CollectionUtils2.mapOf(new Pair[]{Pair.of(strings[3], strings[5]),
                Pair.of(strings[2], strings[1])});
    }

    @Override
    public Resources getHelp() {
        return new Resources(strings[0]);
    }

    @Override
    public Object evaluate(Object[] args) {
        String jsonStr = args[0].toString();
        String path = args[1].toString();
        String defaultValue = args.length > 2 ? args[2].toString() : "";

        try {
            String[] parts = StringUtils.split(path, "", '\'', '\'', false);

            Object pathValue = null;
            for (String part : parts) {
                if (isAnIndex(part)) {
                    int index = Integer.parseInt(part.substring(1, part.length() - 1));
                    JSONArray jsonValue = pathValue instanceof JSONArray ? (JSONArray) pathValue : new JSONArray(jsonStr);
                    pathValue = jsonValue.get(index);
                } else {
                    JSONObject jsonValue = pathValue != null ? (JSONObject) pathValue : new JSONObject(jsonStr);
                    pathValue = jsonValue.get(part);
                }

                if (pathValue == null) {
                    break;
                }
            }

            return pathValue != null ? pathValue.toString() : defaultValue;
        } catch (Throwable throwable) {
            return defaultValue;
        }
    }

    @Override
    public String toString() {
        return getName();
    }

    private boolean isAnIndex(String part) {
        return part.startsWith("") && part.endsWith("");
    }

}
