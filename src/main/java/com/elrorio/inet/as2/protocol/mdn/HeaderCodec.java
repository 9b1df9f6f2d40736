package com.elrorio.inet.as2.protocol.mdn;

import java.io.IOException;
import java.util.Scanner;

/**
 * Utility used to encode and decode headers for MDN parts.
 *
 * @see com.elrorio.inet.as2.protocol.messages.DispositionNotification
 */
public class HeaderCodec {

    private static final String fallbackText;
    private static final String[] templates;

    // decodes the string table
    static {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\b';
        int offset = -1;
        outer:
        while (true) {
            int seed = 51;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int phase = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                boolean checkDone = charCount > 1;
                while (true) {
                    if (checkDone) {
                        if (charCount <= index) {
                            String value = new String(chars).intern();
                            switch (phase) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = "".length();
                                    chunkLength = '\u0002';
                                    offset = -1;
                                    break;
                            }
                            seed = 66;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            phase = 0;
                            break;
                        }
                        checkDone = false;
                        continue;
                    }
                    int key;
                    switch (index % 7) {
                        case 0:
                            key = 99;
                            break;
                        case 1:
                            key = 78;
                            break;
                        case 2:
                            key = 76;
                            break;
                        case 3:
                            key = 86;
                            break;
                        case 4:
                            key = 37;
                            break;
                        case 5:
                            key = 60;
                            break;
                        default:
                            key = 121;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (seed ^ key));
                    index++;
                    checkDone = true;
                }
            }
        }
        templates = decoded;
        fallbackText = templates[3];
    }

    private HeaderCodec() {
    }

    public static Headers parse(final String input) throws IOException {
        try {
            Headers headers = new Headers();
            String latestKey = null;
            Scanner scanner = new Scanner(input).useDelimiter(templates[2]);
            while (scanner.hasNext()) {
                String line = scanner.next();
                if (line.isEmpty()) {
                    break;
                }
                if (line.startsWith(" ") || !line.contains("")) {
                    // continuation of the previous header
                    String latest = headers.getFirstValue(latestKey);
                    if (latest != null) {
                        headers.setValue(latestKey, latest + line.trim());
                    }
                    continue;
                }
                Scanner lineScanner = new Scanner(line).useDelimiter("");
                String key = lineScanner.next().trim();
                lineScanner.skip("");
                String value = lineScanner.hasNext() ? lineScanner.nextLine().trim() : "";
                headers.addValue(key, value);
                latestKey = key;
            }
            return headers;
        } catch (Exception e) {
            throw new IOException(String.format(templates[1], input), e);
        }
    }

    public static String serialize(Headers headers) {
        StringBuilder string = new StringBuilder();
        for (String key : headers) {
            for (String value : headers.getValues(key)) {
                string.append(formatLine(key, value));
            }
        }
        return string.toString();
    }

    public static String formatLine(String key, String value) {
        return String.format(templates[0], key, value);
    }

}
