package com.elrorio.inet.mft.functions;

import com.elrorio.inet.mft.Function;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.DataSize;
import com.elrorio.util.Pair;
import com.elrorio.util.Resources;

import java.util.Map;

@ApplicationMarker
public class GetMaximumHeapInMbFunction extends Function {

    private static final String[] strings;

    // Unpacks the length-prefixed, XOR-encoded string table.
    static {
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int length = packed.length();
        int chunkLength = '5';
        int offset = -1;
        int seed = 53;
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
            chunkLength = '<';
            offset = -1;
            seed = 87;
        }
        strings = decoded;
    }

    @Override
    public String getName() {
        return strings[4];
    }

    @Override
    public String getGroup() {
        return strings[1];
    }

    @Override
    public Map<String, String> getTemplates() {
        return CollectionUtil.entriesToMap(Pair.of(strings[2],
                strings[0]));
    }

    @Override
    public Resources getHelp() {
        return new Resources(strings[3]);
    }

    @Override
    public Object evaluate(Object[] parameters) {
        return DataSize.ofBytes(Runtime.getRuntime().maxMemory()).toMegaBytes();
    }

    @Override
    public String toString() {
        return getName();
    }

    private static String decode(String chunk, int seed) {
        int[] keys = {81, 77, 105, 107, 90, 111, 34};
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (seed ^ keys[index % 7]));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
