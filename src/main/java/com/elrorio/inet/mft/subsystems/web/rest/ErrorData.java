package com.elrorio.inet.mft.subsystems.web.rest;

import com.elrorio.util.ComponentAnnotation;

@ComponentAnnotation
public class ErrorData {

    public ErrorCode code;
    public String message;
    public String details;
    private static final String[] strings;

    // Decodes the packed message strings used by toString.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char segmentLength = '\u000b';
        int offset = -1;
        outer:
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            int charCount = chars.length;
            int index = 0;
            int remaining = charCount;
            char[] buffer = chars;
            int key = 16;
            int state;
            if (charCount <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    int currentKey = key;
                    char[] target = buffer;
                    int position = index;
                    while (true) {
                        char current = target[position];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 59;
                                break;
                            case 1:
                                salt = 89;
                                break;
                            case 2:
                                salt = 119;
                                break;
                            case 3:
                                salt = 58;
                                break;
                            case 4:
                                salt = 92;
                                break;
                            case 5:
                                salt = 80;
                                break;
                            default:
                                salt = 106;
                                break;
                        }
                        target[position] = (char) (current ^ (currentKey ^ salt));
                        index++;
                        if (key != 0) {
                            break;
                        }
                        currentKey = key;
                        target = buffer;
                        position = key;
                    }
                    state = 1;
                    continue;
                }
                if (remaining <= index) {
                    decoded[count++] = new String(buffer).intern();
                    if ((offset += segmentLength) < packedLength) {
                        segmentLength = packed.charAt(offset);
                        break;
                    }
                    strings = decoded;
                    break outer;
                }
                state = 0;
            }
        }
    }

    public ErrorData(ErrorCode code, String message, String details) {
        this.code = code;
        this.message = message;
        this.details = details;
    }

    public ErrorData() {
    }

    @Override
    public String toString() {
        return strings[2] + code + '\'' + strings[0] + message + '\'' + strings[1] + details + '\'' + '}';
    }
}
