package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.LongRange;
import com.elrorio.Preconditions2;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.spec.SecretKeySpec;

public class KeyFactory implements IKeyFactory {

    private static final String keyAlgorithm;
    private final byte[] passphrase;

    private static final int digestLength = 20;
    private static final String[] strings;


    public KeyFactory(String passphrase) {
        Preconditions2.requireNonNull(passphrase);
        this.passphrase = passphrase.getBytes(StandardCharsets.UTF_8);
    }


    public String getPassphrase() {
        return new String(passphrase, StandardCharsets.UTF_8);
    }


    @Override
    public Key createKey(String algorithm, int length) {
        boolean strictMode = Record.isStrictMode();
        SecretKeySpec key;
        try {
            MessageDigest digest = MessageDigest.getInstance(strings[1]);
            byte[] data = new byte[paddedLength(length)];

            ByteArrayDataWriter writer = new ByteArrayDataWriter();

            LongRange range = new LongRange(0L, 2147483647L);

            // each block is the digest of a running counter followed by the passphrase
            for (int pos = 0; pos <= data.length - digestLength; pos += digestLength) {
                writer.writeInt((int) range.advanceStart());
                digest.update(writer.toByteArray());
                digest.update(passphrase);
                System.arraycopy(digest.digest(), 0, data, pos, digestLength);
                if (strictMode) { break; }
            }

            key = new SecretKeySpec(data, 0, length, algorithm);
        } catch (Exception oops) {
            throw new RuntimeException(oops.getMessage());
        }
        if (Message.isNotInitialized()) {
            Record.setStrictMode(!strictMode);
        }
        return key;
    }


    @Override
    public byte[] createIv(int length) {
        Preconditions2.checkGreater(length, 0L, strings[2]);
        return new byte[length];
    }


    private int paddedLength(int length) throws Exception {
        int result = length > digestLength ? length : digestLength;

        int padding = result % digestLength;
        if (padding != 0) {
            result += digestLength - padding;
        }

        return result;
    }


    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5c;
        }
        return chars;
    }


    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0: mask = 58; break;
                case 1: mask = 107; break;
                case 2: mask = 80; break;
                case 3: mask = 91; break;
                case 4: mask = 9; break;
                case 5: mask = 88; break;
                default: mask = 92; break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }


    static {
        // decode the string table
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0004';
        int pos = -1;
        while (true) {
            pos++;
            String value = decode(64, toChars(packed.substring(pos, pos + chunkLength)));
            decoded[count++] = value;
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }

        strings = decoded;

        keyAlgorithm = strings[0];
    }
}
