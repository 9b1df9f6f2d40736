package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PublicKeyMessage extends Message2 {
    public static final int TYPE = 60;

    private final String algorithm;
    private final byte publicKey[];

    private static final String strings[] = {
            xorDecode(toKeyChars("")), xorDecode(toKeyChars("")), xorDecode(toKeyChars("")), xorDecode(toKeyChars(""))
    };

    public static PublicKeyMessage readFrom(InputStream in) throws IOException {
        Assert.notNull(in);

        String algorithm = new String(WireFormat.readBytes(in), strings[3]);
        byte publicKey[] = WireFormat.readBytes(in);
        return new PublicKeyMessage(algorithm, publicKey);
    }

    public PublicKeyMessage(String algorithm, byte publicKey[]) {
        super(60);
        Assert.notNull(algorithm);
        Assert.notNull(publicKey);
        this.algorithm = algorithm;
        this.publicKey = publicKey;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public byte[] getPublicKey() {
        return publicKey;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        WireFormat.writeBytes(algorithm.getBytes(strings[3]), out);
        WireFormat.writeBytes(publicKey, out);
    }

    @Override
    public String toString() {
        int flag = RuntimeState.flag;
        StringBuffer output = new StringBuffer();
        output.append(strings[1]);
        output.append(strings[0]).append(algorithm);
        output.append(strings[2]);
        for (int i = 0; i < publicKey.length; i++) {
            output.append(publicKey[i]).append(' ');
            if (flag != 0)
                break;
        }

        return output.toString();
    }

    private static char[] toKeyChars(String string) {
        char[] keyChars = string.toCharArray();
        if (keyChars.length < 2)
            keyChars[0] ^= '0';
        return keyChars;
    }

    // Reverses the position-dependent XOR applied to string constants.
    private static String xorDecode(char[] keyChars) {
        for (int i = 0; i < keyChars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 48;
                    break;
            }
            keyChars[i] = (char) (keyChars[i] ^ key);
        }
        return new String(keyChars).intern();
    }
}
