package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.MpintCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.KeyPairFormat;
import com.elrorio.util.Base64Format;
import com.elrorio.util.security.ProviderHelper;
import com.elrorio.util.io.text.StreamTextReader;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.List;

public class OpenSshNewFormat implements KeyPairFormat {

    public OpenSshNewFormat() {
    }

    @Override
    public KeyPair restoreKeyPair(byte[] data, String password) throws FormatException {

        try {
            OpenSshNewFormat$Record record = parseRecord(data);
            record.decrypt(password);
            return extractKeyPairs(record).get(0);
        } catch (Exception e) {
            throw new FormatException(e);
        }
    }

    private OpenSshNewFormat$Record parseRecord(byte[] data) throws Exception {

        data = decodeBase64Body(data);

        ByteArrayInputStream in = new ByteArrayInputStream(data);

        String header = StreamTextReader.readUntil(new byte[]{0}, StandardCharsets.US_ASCII, in);
        String expectedHeader = strings[0];
        if (!expectedHeader.equals(header)) {
            throw new Exception(strings[6]);
        }

        OpenSshNewFormat$CipherType cipherType = OpenSshNewFormat$CipherType.forName(StringCodec.readUsAsciiValue(in));
        OpenSshNewFormat$KdfType kdfType = OpenSshNewFormat$KdfType.forName(StringCodec.readUsAsciiValue(in));
        OpenSshNewFormat$Options options = parseOptions(StringCodec.readValue(in));

        int keyCount = Uint32Codec.readValue(in);
        byte[][] publicKeys = new byte[keyCount][];
        for (int i = 0; i < publicKeys.length; i++) {
            publicKeys[i] = StringCodec.readValue(in);
        }
        byte[] privateKeysData = StringCodec.readValue(in);

        return new OpenSshNewFormat$Record(cipherType, kdfType, options, keyCount, publicKeys, privateKeysData, null);
    }

    private List<KeyPair> extractKeyPairs(OpenSshNewFormat$Record record) throws Exception {
        ByteArrayInputStream in = new ByteArrayInputStream(record.privateKeysData);

        int checkInt = Uint32Codec.readValue(in);
        int checkInt2 = Uint32Codec.readValue(in);
        if (checkInt != checkInt2) {
            throw new Exception(strings[10]);
        }

        List<KeyPair> keyPairs = new ArrayList<KeyPair>();
        for (int i = 0; i < record.keyCount; i++) {
            keyPairs.add(readKeyPair(in));
        }

        return keyPairs;
    }

    private KeyPair readKeyPair(InputStream in) throws Exception {
        String algorithm = StringCodec.readUsAsciiValue(in);
        KeyPair keyPair = readKeyPairByAlgorithm(in, algorithm);
        StringCodec.readUtf8Value(in); // trailing string, skipped
        return keyPair;
    }

    private KeyPair readKeyPairByAlgorithm(InputStream in, String algorithm) throws Exception {
        if (algorithm.equals(strings[8])) {
            return readRsaKeyPair(in);
        }
        if (algorithm.equals(strings[7])) {
            return readDsaKeyPair(in);
        }
        throw new IllegalArgumentException(String.format(strings[2], algorithm));
    }

    private KeyPair readRsaKeyPair(InputStream in) throws Exception {
        BigInteger n = MpintCodec.readValue(in);
        BigInteger e = MpintCodec.readValue(in);
        BigInteger d = MpintCodec.readValue(in);
        // the remaining three values are read but not used
        MpintCodec.readValue(in);
        MpintCodec.readValue(in);
        MpintCodec.readValue(in);

        java.security.KeyFactory keyFactory = java.security.KeyFactory.getInstance(strings[1], ProviderHelper.getPreferredProvider());
        PublicKey publicKey = keyFactory.generatePublic(new RSAPublicKeySpec(n, e));
        PrivateKey privateKey = keyFactory.generatePrivate(new RSAPrivateKeySpec(n, d));

        return new KeyPair(publicKey, privateKey);
    }

    private KeyPair readDsaKeyPair(InputStream in) throws Exception {
        BigInteger p = MpintCodec.readValue(in);
        BigInteger q = MpintCodec.readValue(in);
        BigInteger g = MpintCodec.readValue(in);
        BigInteger y = MpintCodec.readValue(in);
        BigInteger x = MpintCodec.readValue(in);

        java.security.KeyFactory keyFactory = java.security.KeyFactory.getInstance(strings[4], ProviderHelper.getPreferredProvider());
        PublicKey publicKey = keyFactory.generatePublic(new DSAPublicKeySpec(y, p, q, g));
        PrivateKey privateKey = keyFactory.generatePrivate(new DSAPrivateKeySpec(x, p, q, g));

        return new KeyPair(publicKey, privateKey);
    }

    private byte[] decodeBase64Body(byte[] data) throws Exception {
        ByteArrayInputStream in = new ByteArrayInputStream(data);

        String header = StreamTextReader.readLine(StandardCharsets.US_ASCII, in);
        String expectedFirstLine = strings[9];
        if (!expectedFirstLine.equals(header)) {
            throw new Exception(strings[11]);
        }

        String line;
        StringBuilder buffer = new StringBuilder();
        while ((line = StreamTextReader.readLine(StandardCharsets.US_ASCII, in)) != null) {
            String terminator = strings[3];
            if (terminator.equals(line)) {
                break;
            }
            buffer.append(line);
        }

        if (line == null) {
            throw new Exception(strings[5]);
        } else {
            line = buffer.toString();
        }

        return Base64Format.parseData(line);
    }

    private OpenSshNewFormat$Options parseOptions(byte[] data) throws Exception {

        if (data.length == 0) {
            return null;
        }

        ByteArrayInputStream in = new ByteArrayInputStream(data);
        return new OpenSshNewFormat$Options(StringCodec.readValue(in), Uint32Codec.readValue(in), null);
    }

    private static int[] scratch;

    private static final String[] strings;

    // decodes the string table
    static {
        String[] decoded = new String[12];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u000e';
        int offset = -1;
        setScratch(new int[1]);
        outer:
        while (true) {
            int seed = 108;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int phase = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                while (true) {
                    if (charCount <= index) {
                        String value = new String(chars).intern();
                        switch (phase) {
                            case 0:
                                decoded[count++] = value;
                                if ((offset += chunkLength) < packedLength) {
                                    chunkLength = packed.charAt(offset);
                                    break;
                                }
                                strings = decoded;
                                break outer;
                            default:
                                decoded[count++] = value;
                                if ((offset += chunkLength) < packedLength) {
                                    chunkLength = packed.charAt(offset);
                                    continue outer;
                                }
                                packed = "";
                                packedLength = ""
                                        .length();
                                chunkLength = '\u0017';
                                offset = -1;
                                break;
                        }
                        seed = 91;
                        offset++;
                        chunk = packed.substring(offset, offset + chunkLength);
                        phase = 0;
                        break;
                    }
                    int key;
                    switch (index % 7) {
                        case 0:
                            key = 84;
                            break;
                        case 1:
                            key = 62;
                            break;
                        case 2:
                            key = 26;
                            break;
                        case 3:
                            key = 103;
                            break;
                        case 4:
                            key = 66;
                            break;
                        case 5:
                            key = 121;
                            break;
                        default:
                            key = 98;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (seed ^ key));
                    index++;
                }
            }
        }
    }

    public static void setScratch(int[] value) {
        scratch = value;
    }

    public static int[] getScratch() {
        return scratch;
    }
}
