package com.elrorio.inet.mft.functions;

import com.elrorio.inet.mft.Function;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.Pair;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Resources;

import java.util.Map;

/**
 * Trims a string of whitespace.
 */
@ApplicationMarker
public class TrimFunction extends Function {

    public String getName() {
        return strings[0];
    }

    public String getGroup() {
        return strings[1];
    }

    public Map<String, String> getTemplates() {
        return CollectionUtil.entriesToMap(Pair.of(strings[4], strings[2]));
    }

    public Resources getHelp() {
        return new Resources(strings[3]);
    }

    public Object evaluate(Object[] args) {
        return args[0].toString().trim();
    }

    public String toString() {
        return getName();
    }

    private static final String[] strings;

    // Decodes the encoded string table at class load.
    static {
        String[] decoded = new String[5];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u0004';
        int position = -1;
        outer: while (true) {
            int key = 8;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                int mode = stage;
                int modeCopy = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int keyCopy = key;
                int pending;
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        int savedLimit = limit;
                        char[] savedBuffer = buffer;
                        int savedKey = keyCopy;
                        limit = savedLimit;
                        if (savedLimit <= index) {
                            String value = new String(buffer).intern();
                            int valueLimit = limit;
                            switch (mode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = ""
                                            .length();
                                    chunkLength = '.';
                                    position = -1;
                                    break;
                            }
                            key = 63;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            stage = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int mask = keyCopy;
                    char[] target = buffer;
                    int offset = index;
                    while (true) {
                        char[] out = target;
                        int slot = offset;
                        int xorKey = mask;
                        char original = target[offset];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 60;
                                break;
                            case 1:
                                salt = 66;
                                break;
                            case 2:
                                salt = 77;
                                break;
                            case 3:
                                salt = 38;
                                break;
                            case 4:
                                salt = 21;
                                break;
                            case 5:
                                salt = 44;
                                break;
                            default:
                                salt = 37;
                                break;
                        }
                        out[slot] = (char) (original ^ (xorKey ^ salt));
                        index++;
                        if (keyCopy != 0) {
                            pending = 1;
                            break;
                        }
                        mask = keyCopy;
                        target = buffer;
                        offset = keyCopy;
                    }
                }
            }
        }
    }

}
