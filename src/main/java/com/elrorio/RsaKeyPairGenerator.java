package com.elrorio;

import com.elrorio.util.event.AbstractEvent;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Random;

public class RsaKeyPairGenerator {

    private final int primeCertainty = 100;
    private int bitLength = 256;
    private static final String[] strings = { decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")) };

    public RsaKeyPairGenerator() {
    }

    public RsaKeyPairGenerator(int i) {
        bitLength = i;
    }

    public KeyPair2 generateKeyPair() throws KeyFormatException {
        boolean flag = Config.configFlag;
        BigInteger p = new BigInteger(bitLength, 100, new SecureRandom());
        BigInteger q;
        do {
            q = new BigInteger(bitLength, 100, new SecureRandom());
        } while (q.toString().equals(p.toString()));
        BigInteger modulus = p.multiply(q);
        BigInteger phi = p.subtract(new BigInteger("")).multiply(q.subtract(new BigInteger("")));
        BigInteger exp = new BigInteger(phi.bitLength() / 2, 100, new Random());
        while (phi.remainder(exp).toString().equals("")) {
            exp = exp.add(new BigInteger(""));
            System.out.print("");
            if (flag) {
                break;
            }
        }
        BigInteger publicExp = exp;
        BigInteger privateExp = modInverse(publicExp, phi);

        System.out.println("");

        PublicKeyPart publicKeyPart = new PublicKeyPart(publicExp + "" + modulus);
        PrivateKeyPart privateKeyPart = new PrivateKeyPart(privateExp + "" + modulus);
        KeyPair2 keyPair = new KeyPair2(privateKeyPart, publicKeyPart);
        if (AbstractEvent.toggleFlag){
            Config.configFlag = !flag;
        }
        return keyPair;
    }

    // Extended Euclidean algorithm over a rotating three-slot history of coefficients.
    private BigInteger modInverse(BigInteger b, BigInteger m) {
        boolean flag = Config.configFlag;
        BigInteger modulus = m;
        BigInteger value = b;
        new BigInteger("");
        new BigInteger("");
        BigInteger[] history = new BigInteger[3];
        history[0] = new BigInteger("");
        history[1] = new BigInteger("");
        int idx = 1;
        do {
            BigInteger quotient = modulus.divide(value);
            BigInteger remainder = modulus.subtract(quotient.multiply(value));
            modulus = value;
            value = remainder;
            history[(idx + 1) % 3] = history[(idx - 1) % 3].subtract(history[idx % 3].multiply(quotient));
            if (remainder.equals(new BigInteger(""))) {
                break;
            }
            if (idx == 300)
                idx = 0;
            idx++;
        } while (!flag);
        BigInteger result = history[(idx + 1) % 3];
        if (result.compareTo(new BigInteger("")) < 0){
            BigInteger diff = new BigInteger("").subtract(result.divide(m));
            BigInteger adjustment = m.multiply(diff);
            result = result.add(adjustment);
        }
        return result;
    }

    public static void demo(String[] args) {
        try {
            String plainText = strings[2];
            RsaKeyPairGenerator generator = new RsaKeyPairGenerator(1024);
            KeyPair2 keyPair = generator.generateKeyPair();
            System.out.println(strings[1]);
            PrivateKeyPart privateKey = keyPair.getPrivateKey();
            PublicKeyPart publicKey = keyPair.getPublicKey();
            System.out.println(strings[3] + privateKey.encode());
            System.out.println(strings[4] + publicKey.encode());
            BigIntCipher cipher = new BigIntCipher();
            String cipherText = cipher.encrypt(plainText, keyPair.getPublicKey());
            System.out.println(strings[0] + cipherText);
            String decryptedText = cipher.decrypt(cipherText, keyPair.getPrivateKey());
            System.out.println(strings[5] + decryptedText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 62;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int len = chars.length;
        int i = 0;
        char[] buf = chars;
        while (len > i) {
            buf[i] = (char) (buf[i] ^ switch (i % 5) {
                case 0 -> 15;
                case 1 -> 36;
                case 2 -> 37;
                case 3 -> 9;
                default -> 62;
            });
            i++;
        }
        return new String(buf).intern();
    }

}
