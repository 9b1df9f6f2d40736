package com.elrorio.inet;

import java.io.OutputStream;
import java.nio.file.Path;
import java.security.cert.Certificate;

class UnsupportedFileCipher implements FileCipher {

    @Override
    public void decrypt(Path input) throws CipherException {
        throw new CipherException(MESSAGES[1]);
    }

    @Override
    public void encrypt(Path input, Certificate... keys) throws CipherException {
        throw new CipherException(MESSAGES[0]);
    }

    @Override
    public void decrypt(Path input, OutputStream output) throws CipherException {
        throw new CipherException(MESSAGES[1]);
    }


    private static final String[] MESSAGES;

    // Decodes the message table at class load.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\u0016';
        int offset = -1;
        outer: while (true) {
            offset++;
            char[] chunk = packed.substring(offset, offset + chunkLength).toCharArray();
            int chunkSize = chunk.length;
            int position = 0;
            int limit = chunkSize;
            char[] chars = chunk;
            int key = 39;
            int state;
            if (chunkSize <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    int keyCopy = key;
                    char[] charsCopy = chars;
                    int index = position;
                    while (true) {
                        char[] target = charsCopy;
                        int targetIndex = index;
                        int keyValue = keyCopy;
                        char current = charsCopy[index];
                        int mask;
                        switch (position % 7) {
                            case 0:
                                mask = 68;
                                break;
                            case 1:
                                mask = 54;
                                break;
                            case 2:
                                mask = 127;
                                break;
                            case 3:
                                mask = 46;
                                break;
                            case 4:
                                mask = 60;
                                break;
                            case 5:
                                mask = 21;
                                break;
                            default:
                                mask = 15;
                                break;
                        }
                        target[targetIndex] = (char) (current ^ (keyValue ^ mask));
                        position++;
                        if (key != 0) {
                            break;
                        }
                        keyCopy = key;
                        charsCopy = chars;
                        index = key;
                    }
                    state = 1;
                    continue;
                }
                int limitCopy = limit;
                char[] charsView = chars;
                int keyView = key;
                limit = limitCopy;
                if (limitCopy <= position) {
                    String text = new String(chars).intern();
                    int limitSnapshot = limit;
                    decoded[count++] = text;
                    if ((offset += chunkLength) < length) {
                        chunkLength = packed.charAt(offset);
                        break;
                    }
                    MESSAGES = decoded;
                    break outer;
                }
                state = 0;
            }
        }
    }
}
