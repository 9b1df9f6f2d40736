package com.elrorio.inet.mft.functions;

import com.elrorio.inet.mft.Function;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.Pair;
import com.elrorio.util.Resources;
import com.elrorio.util.TextUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@ApplicationMarker
public class GetJsonValueFunction extends Function {

    private static final String[] strings;

    // Unpacks the length-prefixed, XOR-encoded string table.
    static {
        String[] decoded = new String[7];
        int count = 0;
        String packed = "";
        int length = packed.length();
        int chunkLength = ',';
        int offset = -1;
        int seed = 102;
        boolean secondPart = false;
        while (true) {
            offset++;
            decoded[count++] = decode(packed.substring(offset, offset + chunkLength), seed);
            offset += chunkLength;
            if (offset < length) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            length = packed.length();
            chunkLength = '6';
            offset = -1;
            seed = 38;
        }
        strings = decoded;
    }

    @Override
    public String getName() {
        return strings[3];
    }

    @Override
    public String getGroup() {
        return strings[2];
    }

    @Override
    public Map<String, String> getTemplates() {
        return CollectionUtil.entriesToMap(Pair.of(strings[4], strings[0]),
                Pair.of(strings[1], strings[6]));
    }

    @Override
    public Resources getHelp() {
        return new Resources(strings[5]);
    }

    @Override
    public Object evaluate(Object[] parameters) {
        String json = parameters[0].toString();
        String path = parameters[1].toString();
        String defaultValue = "";
        if (parameters.length > 2) {
            defaultValue = parameters[2].toString();
        }
        try {
            String[] patterns = TextUtil.splitQuoted(path, "" , '\'', '\'', false);
            Object current = null;
            for (String pattern : patterns) {
                if (isAnIndex(pattern)) {
                    int index = Integer.parseInt(pattern.substring(1, pattern.length() - 1));
                    JSONArray array = current instanceof JSONArray ? (JSONArray) current : new JSONArray(json);
                    current = array.get(index);
                } else {
                    JSONObject object = current != null ? (JSONObject) current : new JSONObject(json);
                    current = object.get(pattern);
                }

                if (current == null) {
                    break;
                }
            }

            return current != null ? current : defaultValue;
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    private boolean isAnIndex(String token) {
        return token.startsWith("") && token.endsWith("");
    }

    @Override
    public String toString() {
        return getName();
    }

    private static String decode(String chunk, int seed) {
        int[] keys = {83, 59, 104, 66, 104, 108, 111};
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (seed ^ keys[index % 7]));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
