package com.elrorio.inet;

import java.io.OutputStream;
import java.nio.file.Path;
import java.security.cert.Certificate;

final class UnsupportedFileCopier implements FileCopier {

    private static final String[] messages;

    static {
        // the messages are stored obfuscated and decoded once
        String packed = "";
        String[] decoded = new String[2];
        int count = 0;
        int start = 0;
        int pieceLength = 22;
        while (true) {
            char[] chars = packed.substring(start, start + pieceLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 119;
                        break;
                    case 1:
                        mask = 44;
                        break;
                    case 2:
                        mask = 117;
                        break;
                    case 3:
                        mask = 109;
                        break;
                    case 4:
                        mask = 112;
                        break;
                    case 5:
                        mask = 82;
                        break;
                    default:
                        mask = 38;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (122 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            start += pieceLength;
            if (start >= packed.length()) {
                break;
            }
            pieceLength = packed.charAt(start);
            start++;
        }
        messages = decoded;
    }


    @Override
    public void validate(Path file) throws FileCopyException {
        throw new FileCopyException(messages[1]);
    }

    @Override
    public void validateCertificates(Path file, Certificate... publicKeys) throws FileCopyException {
        throw new FileCopyException(messages[1]);
    }

    @Override
    public void copyTo(Path file, OutputStream output) throws FileCopyException {
        throw new FileCopyException(messages[0]);
    }




}
