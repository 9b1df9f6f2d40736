package com.elrorio.inet;

import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

class Base64Utils {
    private static final byte[] base64Alphabet = xorDecode(toXorChars("")).getBytes(StandardCharsets.US_ASCII);
    private static final String[] strings = {xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};
    private static String[] hexDigits = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};

    private static byte base64Index(byte value) {
        if (value == '=') {
            return 0;
        } else {
            for(int i = 0; i < Base64Utils.base64Alphabet.length; ++i) {
                if (value == Base64Utils.base64Alphabet[i]) {
                    return (byte)i;
                }
            }

            return 0;
        }
    }

    static byte[] decodeBase64(byte[] data, int offset, int length) {
        byte[] buffer = new byte[length];
        int count = 0;

        for(int pos = offset; pos < offset + length; pos += 4) {
            buffer[count] = (byte)(base64Index(data[pos]) << 2 | (base64Index(data[pos + 1]) & 48) >>> 4);
            if (data[pos + 2] == 61) {
                ++count;
                if (0 == 0) {
                    break;
                }
            }

            buffer[count + 1] = (byte)((base64Index(data[pos + 1]) & 15) << 4 | (base64Index(data[pos + 2]) & 60) >>> 2);
            if (data[pos + 3] == 61) {
                count += 2;
                if (0 == 0) {
                    break;
                }
            }

            buffer[count + 2] = (byte)((base64Index(data[pos + 2]) & 3) << 6 | base64Index(data[pos + 3]) & 63);
            count += 3;
        }

        byte[] result = new byte[count];
        System.arraycopy(buffer, 0, result, 0, count);
        return result;
    }

    private Base64Utils() {
    }

    static byte[] encodeBase64(byte[] data, int offset, int length) {
        byte[] buffer = new byte[length * 2];
        int end = length / 3 * 3 + offset;
        int count = 0;

        int pos;
        for(pos = offset; pos < end; pos += 3) {
            buffer[count++] = base64Alphabet[data[pos] >>> 2 & 63];
            buffer[count++] = base64Alphabet[(data[pos] & 3) << 4 | data[pos + 1] >>> 4 & 15];
            buffer[count++] = base64Alphabet[(data[pos + 1] & 15) << 2 | data[pos + 2] >>> 6 & 3];
            buffer[count++] = base64Alphabet[data[pos + 2] & 63];
            if (0 != 0) {
                break;
            }
        }

        int remainder = offset + length - end;
        if (remainder == 1) {
            buffer[count++] = base64Alphabet[data[pos] >>> 2 & 63];
            buffer[count++] = base64Alphabet[(data[pos] & 3) << 4 & 63];
            buffer[count++] = 61;
            buffer[count++] = 61;
            if (0 == 0) {
                byte[] result = new byte[count];
                System.arraycopy(buffer, 0, result, 0, count);
                return result;
            }
        }

        if (remainder == 2) {
            buffer[count++] = base64Alphabet[data[pos] >>> 2 & 63];
            buffer[count++] = base64Alphabet[(data[pos] & 3) << 4 | data[pos + 1] >>> 4 & 15];
            buffer[count++] = base64Alphabet[(data[pos + 1] & 15) << 2 & 63];
            buffer[count++] = 61;
        }

        byte[] result = new byte[count];
        System.arraycopy(buffer, 0, result, 0, count);
        return result;
    }

    static String[] split(String text, String separator) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        int start = 0;
        Vector parts = new Vector();

        do {
            int index = text.indexOf(separator, start);
            if (index < 0) {
                break;
            }

            parts.addElement(new String(bytes, start, index - start));
            start = index + 1;
        } while(0 == 0);

        parts.addElement(new String(bytes, start, bytes.length - start));
        String[] result = new String[parts.size()];
        int i = 0;

        while(i < result.length) {
            result[i] = (String)parts.elementAt(i);
            ++i;
            if (0 != 0) {
                break;
            }
        }

        return result;
    }

    static boolean wildcardMatch(byte[] pattern, byte[] text) {
        return wildcardMatchAt(pattern, 0, text, 0);
    }

    private static boolean wildcardMatchAt(byte[] pattern, int patternOffset, byte[] text, int textOffset) {
        int patternLength = pattern.length;
        if (patternLength == 0) {
            return false;
        } else {
            int textLength = text.length;
            int p = patternOffset;
            int t = textOffset;

            while(p < patternLength && t < textLength) {
                // '\' escapes the next pattern byte
                if (pattern[p] == 92) {
                    if (p + 1 == patternLength) {
                        return false;
                    }

                    ++p;
                    if (pattern[p] != text[t]) {
                        return false;
                    }

                    ++p;
                    ++t;
                    if (0 == 0) {
                        continue;
                    }
                }

                // '*' matches any run of bytes
                if (pattern[p] == 42) {
                    if (patternLength == p + 1) {
                        return true;
                    }

                    ++p;
                    byte next = pattern[p];

                    while(t < textLength) {
                        if (next == text[t] && wildcardMatchAt(pattern, p, text, t)) {
                            return true;
                        }

                        ++t;
                        if (0 != 0) {
                            break;
                        }
                    }

                    return false;
                }

                // '?' matches a single byte
                if (pattern[p] == 63) {
                    ++p;
                    ++t;
                    if (0 == 0) {
                        continue;
                    }
                }

                if (pattern[p] != text[t]) {
                    return false;
                }

                ++p;
                ++t;
                if (t >= textLength) {
                    return p >= patternLength || pattern[p] == 42;
                }
            }

            return p == patternLength && t == textLength;
        }
    }

    static String digestToHex(ChunkChannel channel, byte[] data) {
        try {
            channel.close();
            channel.write(data, 0, data.length);
            byte[] digest = channel.readChunk();
            StringBuffer buffer = new StringBuffer();

            int i = 0;

            while(i < digest.length) {
                int value = digest[i] & 255;
                buffer.append(hexDigits[value >>> 4 & 15]);
                buffer.append(hexDigits[value & 15]);
                if (i + 1 < digest.length) {
                    buffer.append("");
                }

                ++i;
                if (0 != 0) {
                    break;
                }
            }

            return buffer.toString();
        } catch (Exception e) {
            return strings[3];
        }
    }

    static boolean bytesEqual(byte[] first, byte[] second) {
        int length = first.length;
        if (length != second.length) {
            return false;
        } else {
            int i = 0;

            while(i < length) {
                if (first[i] != second[i]) {
                    return false;
                }

                ++i;
                if (0 != 0) {
                    break;
                }
            }

            return true;
        }
    }

    static Socket connectWithTimeout(String host, int port, long timeout) throws Exception {
        final Socket[] result;
        final Exception[] failure;
        String message;
        if (timeout == 0L) {
            try {
                return new Socket(host, port);
            } catch (Exception e) {
                message = e.toString();
                throw new Exception(message);
            }
        } else {
            result = new Socket[1];
            failure = new Exception[1];
            message = "";
            final String targetHost = host;
            final int targetPort = port;
            Thread thread = new Thread(new ConnectTask(result, targetHost, targetPort, failure));
            thread.setName(strings[0] + host);
            thread.start();

            try {
                thread.join(timeout);
                message = strings[1];
            } catch (InterruptedException e) {
                ;
            }

            if (result[0] != null) {
                return result[0];
            } else {
                message = message + strings[2];
                if (failure[0] != null) {
                    message = failure[0].toString();
                }

                thread.interrupt();
                throw new Exception(message);
            }
        }
    }

    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 22);
        }

        return chars;
    }

    private static String xorDecode(char[] chars) {
        int i = 0;

        for(int length = chars.length; i < length; ++i) {
            char current = chars[i];
            byte mask;
            switch(i%5) {
                case 0:
                    mask = 55;
                    break;
                case 1:
                    mask = 110;
                    break;
                case 2:
                    mask = 10;
                    break;
                case 3:
                    mask = 58;
                    break;
                default:
                    mask = 22;
            }

            chars[i] = (char)(current ^ mask);
        }

        return (new String(chars)).intern();
    }
}
