package com.elrorio.inet.loadbalancer;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.keystore.KeyPairMap;
import com.elrorio.util.keystore.KeyPairMapCodec;
import com.elrorio.util.keystore.files.jce.DSAKeyPairReader;
import com.elrorio.util.keystore.files.jce.RSAKeyPairReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@SuppressObfuscation
public class Keys {

	private static final KeyPairMapCodec KEY_PAIR_MAP_CODEC;
    private String serverKeyPairsData;

    static {
        KEY_PAIR_MAP_CODEC = new KeyPairMapCodec(
            new RSAKeyPairReader(unscrambleString(toScrambledChars(""))),
            new DSAKeyPairReader(unscrambleString(toScrambledChars("")))
        );
    }

    public Keys(KeyPairMap serverKeys) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        KEY_PAIR_MAP_CODEC.write(serverKeys, out);
        serverKeyPairsData = Base64Format.formatData(out.toByteArray());
    }

    public Keys() {
    }

    public String getServerKeyPairsData() {
        return serverKeyPairsData;
    }

    public void setServerKeyPairsData(String serverKeyPairsData) {
        Assert.notNull(serverKeyPairsData);
        this.serverKeyPairsData = serverKeyPairsData;
    }

    public KeyPairMap getServerKeyPairs() throws Exception {
        byte[] base64 = Base64Format.parseData(serverKeyPairsData);
        ByteArrayInputStream in = new ByteArrayInputStream(base64);
        return KEY_PAIR_MAP_CODEC.read(in);
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(prefix).append(serverKeyPairsData).append('\'').append('}');
        return builder.toString();
    }

    private static final String prefix = unscrambleString(toScrambledChars(""));

	private static char[] toScrambledChars(String str) {
        char[] result = str.toCharArray();
        if(result.length < 2) {
            result[0] ^= 86;
        }
        return result;
    }

    private static String unscrambleString(char[] input) {
        char[] data = input;
        for(int i = 0, length = data.length; i < length; ++i) {
            int mask;
            switch(i % 5) {
                case 0:
                    mask = 83;
                    break;

                case 1:
                    mask = 96;
                    break;

                case 2:
                    mask = 93;
                    break;

                case 3:
                    mask = 65;
                    break;

                default:
                    mask = 86;
            }
            data[i] ^= mask;
        }
        return new String(data).intern();
    }
}
