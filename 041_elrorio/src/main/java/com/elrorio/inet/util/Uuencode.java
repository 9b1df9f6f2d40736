package com.elrorio.inet.util;

public class Uuencode implements Codec {

    private static char[] encmap;

    private static byte[] decmap;

    private static final String[] strings;

    @Override
    public char[] encode(byte[] data) {
        boolean forcedThreading = TimedSocket.isThreadingEnabled();
        if (data == null) {
            return null;
        }
        if (data.length == 0) {
            return new char[0];
        }
        int lineLen = 45;
        char[] sep = System.getProperty(strings[2], "").toCharArray();
        char[] out = new char[((data.length + 2) / 3) * 4
                + ((data.length + lineLen - 1) / lineLen) * (sep.length + 1)];

        int i = 0;
        int lineSep = 0;
        int lineEnd = 0;
        int step;
        // full lines of lineLen bytes
        lines: while (true) {
            if (i + lineLen < data.length) {
                out[lineSep++] = encmap[lineLen];
                lineEnd = i + lineLen;
                if (!forcedThreading) {
                    step = 1;
                    break;
                }
                int k = lineEnd;
                while (true) {
                    if (i < k) {
                        out[lineSep++] = encmap[63 & data[i] >>> 2];
                        out[lineSep++] = encmap[15 & data[i + 1] >>> 4 | 63 & data[i] << 4];
                        out[lineSep++] = encmap[3 & data[i + 2] >>> 6 | 63 & data[i + 1] << 2];
                        out[lineSep++] = encmap[63 & data[i + 2]];
                        i += 3;
                        if (!forcedThreading) {
                            break;
                        }
                        if (forcedThreading) {
                            continue;
                        }
                    }
                    k = 0;
                    break;
                }
                while (k < sep.length) {
                    out[lineSep++] = sep[k];
                    k++;
                    if (!forcedThreading) {
                        continue lines;
                    }
                    if (!forcedThreading) {
                        break;
                    }
                }
                if (forcedThreading) {
                    continue;
                }
            }
            out[lineSep++] = encmap[data.length - i];
            step = 0;
            break;
        }

        // last line, including a partial group at the end
        while (true) {
            if (step != 0) {
                tail: {
                    partial: {
                        if (lineEnd < data.length) {
                            out[lineSep++] = encmap[63 & data[i] >>> 2];
                            out[lineSep++] = encmap[15 & data[i + 1] >>> 4 | 63 & data[i] << 4];
                            out[lineSep++] = encmap[3 & data[i + 2] >>> 6 | 63 & data[i + 1] << 2];
                            out[lineSep++] = encmap[63 & data[i + 2]];
                            i += 3;
                            if (!forcedThreading) {
                                break partial;
                            }
                            if (forcedThreading) {
                                step = 0;
                                continue;
                            }
                        }
                        if (i < data.length - 1) {
                            out[lineSep++] = encmap[63 & data[i] >>> 2];
                            out[lineSep++] = encmap[15 & data[i + 1] >>> 4 | 63 & data[i] << 4];
                            out[lineSep++] = encmap[63 & data[i + 1] << 2];
                            out[lineSep++] = encmap[0];
                            if (forcedThreading) {
                                break tail;
                            }
                        }
                    }
                    if (i < data.length) {
                        out[lineSep++] = encmap[63 & data[i] >>> 2];
                        out[lineSep++] = encmap[63 & data[i] << 4];
                        out[lineSep++] = encmap[0];
                        out[lineSep++] = encmap[0];
                    }
                }
                int k = 0;
                while (k < sep.length) {
                    out[lineSep++] = sep[k];
                    k++;
                    if (!forcedThreading) {
                        return out;
                    }
                    if (!forcedThreading) {
                        break;
                    }
                }
                if (lineSep != out.length) {
                    throw new Error(strings[0] + out.length
                            + strings[3] + lineSep + strings[1]);
                }
                return out;
            }
            lineEnd = i + 2;
            step = 1;
        }
    }

    @Override
    public byte[] decode(char[] in) {
        boolean forcedThreading = TimedSocket.isThreadingEnabled();
        if (in == null) {
            return null;
        }
        byte[] out = new byte[in.length / 4 * 3];
        int i = 0;
        int j = 0;
        lines: while (true) {
            int current = i;
            int limit = in.length;
            int n;
            scan: while (true) {
                done: {
                    if (current < limit) {
                        // the first character of a line holds its byte count
                        n = j + decmap[in[i++]];
                        if (forcedThreading) {
                            int end = n;
                            while (true) {
                                if (j + 2 < end) {
                                    byte v0 = decmap[in[i]];
                                    byte v1 = decmap[in[i + 1]];
                                    byte v2 = decmap[in[i + 2]];
                                    byte v3 = decmap[in[i + 3]];
                                    out[j++] = (byte) (v0 << 2 & 255 | v1 >>> 4 & 3);
                                    out[j++] = (byte) (v1 << 4 & 255 | v2 >>> 2 & 15);
                                    out[j++] = (byte) (v2 << 6 & 255 | v3 & 63);
                                    i += 4;
                                    if (!forcedThreading) {
                                        break;
                                    }
                                    if (forcedThreading) {
                                        continue;
                                    }
                                }
                                if (j < end) {
                                    byte v0 = decmap[in[i]];
                                    byte v1 = decmap[in[i + 1]];
                                    out[j++] = (byte) (v0 << 2 & 255 | v1 >>> 4 & 3);
                                }
                                break;
                            }
                            if (j < end) {
                                byte v0 = decmap[in[i + 1]];
                                byte v1 = decmap[in[i + 2]];
                                out[j++] = (byte) (v0 << 4 & 255 | v1 >>> 2 & 15);
                            }
                            // skip the rest of the line and the line breaks after it
                            while (true) {
                                int value = 0;
                                int bound = 0;
                                int state;
                                if (i < in.length) {
                                    value = in[i];
                                    bound = 10;
                                    if (forcedThreading) {
                                        if (value != bound && in[i] != '\r') {
                                            i++;
                                            if (forcedThreading) {
                                                continue;
                                            }
                                            state = 0;
                                        } else {
                                            state = 0;
                                        }
                                    } else {
                                        state = 1;
                                    }
                                } else {
                                    state = 0;
                                }
                                while (true) {
                                    if (state != 0) {
                                        if (value < bound) {
                                            current = in[i];
                                            limit = 10;
                                            if (!forcedThreading) {
                                                continue scan;
                                            }
                                            if (current == limit || in[i] == '\r') {
                                                i++;
                                                if (forcedThreading) {
                                                    state = 0;
                                                    continue;
                                                }
                                            }
                                        }
                                        if (!forcedThreading) {
                                            break done;
                                        }
                                        continue lines;
                                    }
                                    value = i;
                                    bound = in.length;
                                    state = 1;
                                }
                            }
                        }
                        break;
                    }
                }
                n = j;
                break;
            }
            byte[] result = new byte[n];
            System.arraycopy(out, 0, result, 0, j);
            return result;
        }
    }

    // decodes the string table and builds the character maps
    static {
        String[] values = new String[4];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunk = '\u000b';
        int offset = -1;
        outer: while (true) {
            int key = 54;
            offset++;
            String part = encoded.substring(offset, offset + chunk);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] chars = part.toCharArray();
                int charCount = chars.length;
                int pos = 0;
                int charKey = key;
                int mode;
                if (charCount <= 1) {
                    mode = 0;
                } else {
                    mode = 1;
                }
                while (true) {
                    if (mode != 0) {
                        if (charCount <= pos) {
                            String decoded = new String(chars).intern();
                            switch (currentStage) {
                                case 0:
                                    values[count++] = decoded;
                                    if ((offset += chunk) < length) {
                                        chunk = encoded.charAt(offset);
                                        break;
                                    }
                                    strings = values;
                                    encmap = new char[64];
                                    for (int index = 0; index < encmap.length; index++) {
                                        encmap[index] = (char) (index + 32);
                                    }
                                    decmap = new byte[128];
                                    for (int index = 0; index < encmap.length; index++) {
                                        decmap[encmap[index]] = (byte) index;
                                    }
                                    break outer;
                                default:
                                    values[count++] = decoded;
                                    if ((offset += chunk) < length) {
                                        chunk = encoded.charAt(offset);
                                        continue outer;
                                    }
                                    encoded = "";
                                    length = ""
                                            .length();
                                    chunk = '\u000e';
                                    offset = -1;
                                    break;
                            }
                            key = 89;
                            offset++;
                            part = encoded.substring(offset, offset + chunk);
                            stage = 0;
                            break;
                        }
                        mode = 0;
                        continue;
                    }
                    int xorKey = charKey;
                    int target = pos;
                    while (true) {
                        char ch = chars[target];
                        int mask;
                        switch (pos % 7) {
                            case 0:
                                mask = 122;
                                break;
                            case 1:
                                mask = 101;
                                break;
                            case 2:
                                mask = 18;
                                break;
                            case 3:
                                mask = 38;
                                break;
                            case 4:
                                mask = 47;
                                break;
                            case 5:
                                mask = 58;
                                break;
                            default:
                                mask = 7;
                                break;
                        }
                        chars[target] = (char) (ch ^ (xorKey ^ mask));
                        pos++;
                        if (charKey != 0) {
                            mode = 1;
                            break;
                        }
                        xorKey = charKey;
                        target = charKey;
                    }
                }
            }
        }
    }
}
