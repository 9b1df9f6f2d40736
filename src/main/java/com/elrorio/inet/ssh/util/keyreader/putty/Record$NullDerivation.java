package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.util.ArrayUtil;
import com.elrorio.util.FtpEventListener;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class Record$NullDerivation implements Record$KeyDerivation {

    private static final int DIGEST_LENGTH = 20;
    private static final String[] strings;

    @Override
    public Record$KeyData keyDataFor(String passphrase, int cipherKeyLength, int cipherIvLength, int macKeyLength) throws Exception {
        MessageDigest messageDigest = MessageDigest.getInstance(strings[1]);
        byte[] derived = new byte[this.paddedLength(cipherKeyLength)];
        byte[] passphraseBytes = passphrase.getBytes(StandardCharsets.UTF_8);
        ByteArrayDataWriter byteArrayDataWriter = new ByteArrayDataWriter();
        FtpEventListener[] currentMarkers = Record.markers();
        int sequence = 0;
        int offset = 0;
        // fills the buffer with consecutive 20-byte digests
        while (offset <= derived.length - 20) {
            byteArrayDataWriter.writeInt(sequence++);
            messageDigest.update(byteArrayDataWriter.toByteArray());
            messageDigest.update(passphraseBytes);
            System.arraycopy(messageDigest.digest(), 0, derived, offset, 20);
            offset += 20;
            if (currentMarkers == null) {
                break;
            }
        }
        try {
            byte[] cipherKey;
            block6 : {
                if (derived.length != cipherKeyLength) {
                    byte[] source = derived;
                    int start = 0;
                    byte[] target = new byte[cipherKeyLength];
                    cipherKey = ArrayUtil.copyInto(source, start, target);
                    break block6;
                }
                cipherKey = derived;
            }
            return new Record$KeyData(cipherKey, new byte[cipherIvLength], null);
        }
        catch (Exception exception) {
            throw Record$NullDerivation.wrapException(exception);
        }
    }

    @Override
    public String toString() {
        return strings[0];
    }

    // rounds the length up to a whole number of 20-byte digests
    private int paddedLength(int length) {
        int padded = Math.max(length, 20);
        FtpEventListener[] currentMarkers = Record.markers();
        int remainder = padded % 20;
        int result = remainder;
        if (currentMarkers != null) {
            if (result != 0) {
                padded += 20 - remainder;
            }
            result = padded;
        }
        return result;
    }

    private static Exception wrapException(Exception exception) {
        return exception;
    }

    static {
        // decodes the string table
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = 17;
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int key;
                switch (index % 7) {
                    case 0: {
                        key = 118;
                        break;
                    }
                    case 1: {
                        key = 91;
                        break;
                    }
                    case 2: {
                        key = 95;
                        break;
                    }
                    case 3: {
                        key = 127;
                        break;
                    }
                    case 4: {
                        key = 14;
                        break;
                    }
                    case 5: {
                        key = 20;
                        break;
                    }
                    default: {
                        key = 10;
                    }
                }
                chars[index] = (char)(chars[index] ^ (59 ^ key));
            }
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            break;
        }
        strings = decoded;
    }
}
