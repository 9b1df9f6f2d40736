package com.elrorio.inet.ssh.transport.keyformat;

import com.elrorio.inet.ssh.types.SshMpint;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.m;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPublicKey;
import java.security.spec.DSAPublicKeySpec;

/**
 * Key format used for DSS host keys and client authentication. Formats and parses ssh public keys,
 * converts RFC signatures to SSH format and vice versa
 *
 */
public class DSSKeyFormat extends KeyFormat {

    public static final String JAVA_ALGORITHM;
    private static final String signatureAlgorithm;
    static {
        {
            char[] chars = "".toCharArray();
            int i = 0;
            for(int len = chars.length, count = len; count > i; ++i) {
                char[] array = chars;
                int x = i;
                char c = array[x];
                char[] array2 = array;
                int i2 = x;
                char c2 = c;
                switch(i % 5) {
                    case 0: {
                        c2 = (char)(c ^ 0xA);
                        break;
                    }
                    case 1: {
                        c2 = (char)(c ^ 0x50);
                        break;
                    }
                    case 2: {
                        c2 = (char)(c ^ '\u001d');
                        break;
                    }
                    case 3: {
                        c2 = (char)(c ^ 0x54);
                        break;
                    }
                    default: {
                        c2 = (char)(c ^ '^');
                        break;
                    }
                }
                array2[i2] = c2;
                count = len;
            }
            JAVA_ALGORITHM = new String(chars).intern();
        };
        {
            char[] chars = "".toCharArray();
            int i = 0;
            for(int len = chars.length, count = len; count > i; ++i) {
                char[] array = chars;
                int x = i;
                char c = array[x];
                char[] array2 = array;
                int i2 = x;
                char c2 = c;
                switch(i % 5) {
                    case 0: {
                        c2 = (char)(c ^ 0xA);
                        break;
                    }
                    case 1: {
                        c2 = (char)(c ^ 0x50);
                        break;
                    }
                    case 2: {
                        c2 = (char)(c ^ '\u001d');
                        break;
                    }
                    case 3: {
                        c2 = (char)(c ^ 0x54);
                        break;
                    }
                    default: {
                        c2 = (char)(c ^ '^');
                        break;
                    }
                }
                array2[i2] = c2;
                count = len;
            }
            signatureAlgorithm = new String(chars).intern();
        };
    }

    public static final String ALGORITHM;
    static {
        {
            char[] chars = "".toCharArray();
            int i = 0;
            for(int len = chars.length, count = len; count > i; ++i) {
                char[] array = chars;
                int x = i;
                char c = array[x];
                char[] array2 = array;
                int i2 = x;
                char c2 = c;
                switch(i % 5) {
                    case 0: {
                        c2 = (char)(c ^ 0xA);
                        break;
                    }
                    case 1: {
                        c2 = (char)(c ^ 0x50);
                        break;
                    }
                    case 2: {
                        c2 = (char)(c ^ '\u001d');
                        break;
                    }
                    case 3: {
                        c2 = (char)(c ^ 0x54);
                        break;
                    }
                    default: {
                        c2 = (char)(c ^ '^');
                        break;
                    }
                }
                array2[i2] = c2;
                count = len;
            }
            ALGORITHM = new String(chars).intern();
        };
    }

    private static final int rLength = 20;

    private static final int sLength = 20;

    private static final String[] strings;
    static {
        String[] v = new String[4];
        {
            char[] c = "".toCharArray();
            int idx = 0;
            for(int len = c.length, i = len; i > idx; ++idx) {
                char[] ca = c;
                int i0 = idx;
                char c0 = ca[i0];
                int c1;
                switch(idx % 5) {
                    case 0: {
                        c1 = 10;
                        break;
                    }
                    case 1: {
                        c1 = 80;
                        break;
                    }
                    case 2: {
                        c1 = 29;
                        break;
                    }
                    case 3: {
                        c1 = 84;
                        break;
                    }
                    default: {
                        c1 = 94;
                        break;
                    }
                }
                ca[i0] = (char)(c0 ^ c1);
                i = len;
            }
            v[0] = new String(c).intern();
        };
        {
            char[] c = "".toCharArray();
            int idx = 0;
            for(int len = c.length, i = len; i > idx; ++idx) {
                char[] ca = c;
                int i0 = idx;
                char c0 = ca[i0];
                int c1;
                switch(idx % 5) {
                    case 0: {
                        c1 = 10;
                        break;
                    }
                    case 1: {
                        c1 = 80;
                        break;
                    }
                    case 2: {
                        c1 = 29;
                        break;
                    }
                    case 3: {
                        c1 = 84;
                        break;
                    }
                    default: {
                        c1 = 94;
                        break;
                    }
                }
                ca[i0] = (char)(c0 ^ c1);
                i = len;
            }
            v[1] = new String(c).intern();
        };
        {
            char[] c = "".toCharArray();
            int idx = 0;
            for(int len = c.length, i = len; i > idx; ++idx) {
                char[] ca = c;
                int i0 = idx;
                char c0 = ca[i0];
                int c1;
                switch(idx % 5) {
                    case 0: {
                        c1 = 10;
                        break;
                    }
                    case 1: {
                        c1 = 80;
                        break;
                    }
                    case 2: {
                        c1 = 29;
                        break;
                    }
                    case 3: {
                        c1 = 84;
                        break;
                    }
                    default: {
                        c1 = 94;
                        break;
                    }
                }
                ca[i0] = (char)(c0 ^ c1);
                i = len;
            }
            v[2] = new String(c).intern();
        };
        {
            char[] c = "".toCharArray();
            int idx = 0;
            for(int len = c.length, i = len; i > idx; ++idx) {
                char[] ca = c;
                int i0 = idx;
                char c0 = ca[i0];
                int c1;
                switch(idx % 5) {
                    case 0: {
                        c1 = 10;
                        break;
                    }
                    case 1: {
                        c1 = 80;
                        break;
                    }
                    case 2: {
                        c1 = 29;
                        break;
                    }
                    case 3: {
                        c1 = 84;
                        break;
                    }
                    default: {
                        c1 = 94;
                        break;
                    }
                }
                ca[i0] = (char)(c0 ^ c1);
                i = len;
            }
            v[3] = new String(c).intern();
        };
        strings = v;
    }

    public DSSKeyFormat() {
        super(ALGORITHM);
    }

    public PublicKey getKeyFrom(byte[] bytes) throws KeyFormatException {
        m.a(bytes);
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        try {
            String type = new String(SshString.readValue(in), strings[2]);
            m.a(type.equals(ALGORITHM), strings[3]);
            BigInteger p = SshMpint.readBigIntegerFrom(in);
            BigInteger q = SshMpint.readBigIntegerFrom(in);
            BigInteger g = SshMpint.readBigIntegerFrom(in);
            BigInteger y = SshMpint.readBigIntegerFrom(in);
            DSAPublicKeySpec spec = new DSAPublicKeySpec(y, p, q, g);
            KeyFactory factory = KeyFactory.getInstance(JAVA_ALGORITHM);
            return factory.generatePublic(spec);
        } catch (Exception e) {
            throw new KeyFormatException(e);
        }
    }

    public byte[] format(PublicKey key) throws KeyFormatException {
        m.a((key instanceof DSAPublicKey), strings[1]);
        DSAPublicKey dsaKey = (DSAPublicKey) key;
        DSAParams params = dsaKey.getParams();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            SshString.writeValue(ALGORITHM.getBytes(strings[2]), out);
            SshMpint.writeBigIntegerTo(params.getP(), out);
            SshMpint.writeBigIntegerTo(params.getQ(), out);
            SshMpint.writeBigIntegerTo(params.getG(), out);
            SshMpint.writeBigIntegerTo(dsaKey.getY(), out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new KeyFormatException(e);
        }
    }

    public byte[] getSignatureFrom(byte[] bytes) throws KeyFormatException {
        boolean b = KeyFormat.b;
        m.a(bytes);
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        byte[] result;
        try {
            String type = new String(SshString.readValue(in), strings[2]);
            m.a(type.equals(ALGORITHM), strings[3]);
            byte[] sig = SshString.readValue(in);
            byte[] r = copyComponent(sig, 0, rLength);
            byte[] s = copyComponent(sig, rLength, sLength);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(48);
            out.write(r.length + s.length + 4);
            out.write(2);
            out.write(r.length);
            out.write(r);
            out.write(2);
            out.write(s.length);
            out.write(s);
            result = out.toByteArray();
        } catch (Exception e) {
            throw new KeyFormatException(e);
        }
        if (m.a != 0) {
            KeyFormat.b = !b;
        }
        return result;
    }

    public byte[] sign(byte[] hash, PrivateKey privateKey) throws KeyFormatException {
        boolean b = KeyFormat.b;
        m.a(hash);
        m.a(privateKey);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] result;
        try {
            Signature signature = Signature.getInstance(signatureAlgorithm);
            signature.initSign(privateKey);
            signature.update(hash);
            byte[] sig = signature.sign();
            int rLength = sig[3];
            byte[] r = copyComponent(sig, 4, rLength, DSSKeyFormat.rLength);
            byte[] s = copyComponent(sig, rLength + 6, sig[rLength + 5], sLength);
            byte[] signatureValue = new byte[r.length + s.length];

            System.arraycopy(r, 0, signatureValue, 0, r.length);
            System.arraycopy(s, 0, signatureValue, r.length, s.length);

            SshString.writeValue(ALGORITHM.getBytes(strings[2]), out);
            SshString.writeValue(signatureValue, out);

            result = out.toByteArray();
        } catch (Exception e) {
            throw new KeyFormatException(e);
        }
        if (b) {
            m.a++;
        }
        return result;
    }

    public void verifySignature(byte[] sig, byte[] hash, PublicKey key) throws KeyFormatException {
        try {
            Signature signature = Signature.getInstance(signatureAlgorithm);
            signature.initVerify(key);
            signature.update(hash);
            if (!signature.verify(sig)) {
                throw new KeyFormatException(strings[0]);
            }
        } catch (Exception e) {
            throw new KeyFormatException(e);
        }
    }

    public KeyPair generateKeyPair() throws KeyFormatException {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(JAVA_ALGORITHM);
            generator.initialize(1024);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new KeyFormatException(e);
        }
    }

    private byte[] copyComponent(byte[] source, int offset, int length) {
        boolean b = KeyFormat.b;
        // skip leading zero bytes
        while (!b && length > 0 && source[offset] == 0) {
            ++offset;
            --length;
        }
        int off;
        int len;
        if (b) {
            off = source[offset];
            len = source[offset] + 1;
        } else {
            // a zero byte is prepended when the first byte would read as negative
            off = (source[offset] > 0) ? 0 : 1;
            len = length + off;
        }
        byte[] signatureComponent = new byte[len];

        System.arraycopy(source, offset, signatureComponent, off, length);
        return signatureComponent;
    }

    private byte[] copyComponent(byte[] source, int offset, int length, int bufSize) {
        boolean b = KeyFormat.b;
        while (length > bufSize) {
            ++offset;
            --length;
            if (b) {
                break;
            }
        }
        byte[] dst = new byte[bufSize];
        System.arraycopy(source, offset, dst, bufSize - length, length);
        return dst;
    }

}
