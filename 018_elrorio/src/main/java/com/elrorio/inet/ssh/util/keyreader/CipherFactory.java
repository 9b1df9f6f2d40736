package com.elrorio.inet.ssh.util.keyreader;

import com.elrorio.Preconditions2;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;

public class CipherFactory {

    private static CipherFactory instance;
    private final HashMap entries;

    public static synchronized CipherFactory getGlobalInstance() {
        if (instance == null) {
            instance = new CipherFactory();
        }
        return instance;
    }

    public CipherFactory() {
        entries = new HashMap();
    }

    public CipherFactory(CipherFactory factory) {
        Preconditions2.requireNonNull(factory);
        entries = new HashMap();
        entries.putAll(factory.entries);
    }

    public void add(String name, String jceName, int keySize) {
        Preconditions2.checkArgument(!contains(name), messages[1]);
        entries.put(name.toUpperCase(Locale.ENGLISH), new Entry(name, jceName, keySize));
    }

    public void remove(String name) {
        Preconditions2.checkArgument(contains(name), messages[0]);
        entries.remove(name.toUpperCase(Locale.ENGLISH));
    }

    public void clear() {
        entries.clear();
    }

    public boolean contains(String name) {
        return entries.containsKey(name.toUpperCase(Locale.ENGLISH));
    }

    public Cipher createCipher(String name) throws NoSuchAlgorithmException, NoSuchPaddingException {
        return getEntry(name).createCipher();
    }

    public Cipher createEncipher(String name, IKeyFactory keyFactory) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, InvalidKeyException {
        return getEntry(name).createCipher(keyFactory, Cipher.ENCRYPT_MODE);
    }

    public Cipher createDecipher(String name, IKeyFactory keyFactory) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, InvalidKeyException {
        return getEntry(name).createCipher(keyFactory, Cipher.DECRYPT_MODE);
    }

    public String getAlgorithm(String name) {
        return getEntry(name).getAlgorithm();
    }

    public int getKeySize(String name) {
        return getEntry(name).getKeySize();
    }

    private Entry getEntry(String name) {
        Preconditions2.checkArgument(contains(name), messages[2]);
        return (Entry) entries.get(name.toUpperCase(Locale.ENGLISH));
    }

    public static class Entry {

        private static final char SEPARATOR = '/';
        private static final String keySizeError = decode(11, decodeChars(""));
        private final String name;
        private final String algorithm;
        private final String jceName;
        private final int keySize;

        public Entry(String name, String jceName, int keySize) {
            Preconditions2.requireNonEmpty(name);
            Preconditions2.requireNonEmpty(jceName);
            Preconditions2.checkGreater(keySize, 0L, keySizeError);
            this.name = name;
            this.jceName = jceName;
            this.keySize = keySize;
            int separatorIndex = this.jceName.indexOf('/');
            algorithm = separatorIndex >= 0 ? this.jceName.substring(0, separatorIndex) : this.jceName;
        }

        public String getName() {
            return name;
        }

        public String getAlgorithm() {
            return algorithm;
        }

        public String getJceName() {
            return jceName;
        }

        public int getKeySize() {
            return keySize;
        }

        public Cipher createCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
            return Cipher.getInstance(jceName);
        }

        public Cipher createCipher(IKeyFactory keyFactory, int mode) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, InvalidKeyException {
            Cipher cipher = Cipher.getInstance(jceName);
            cipher.init(mode, keyFactory.createKey(algorithm, keySize), new IvParameterSpec(keyFactory.createIv(cipher.getBlockSize())));
            return cipher;
        }

        private static char[] decodeChars(String s) {
            char ac[] = s.toCharArray();
            int i = ac.length;
            if (i < 2) {
                ac[0] = (char) (ac[0] ^ 0x67);
            }
            return ac;
        }

        private static String decode(int i, char[] ac) {
            int len = ac.length;
            for (int i1 = 0; len > i1; i1++) {
                int j = 0;
                switch (i1 % 7) {
                    case 0:
                        j = 105;
                        break;

                    case 1:
                        j = 47;
                        break;

                    case 2:
                        j = 60;
                        break;

                    case 3:
                        j = 9;
                        break;

                    case 4:
                        j = 82;
                        break;

                    case 5:
                        j = 77;
                        break;

                    default:
                        j = 103;
                        break;
                }
                ac[i1] = (char) (ac[i1] ^ (j ^ i));
            }

            return new String(ac).intern();
        }

    }

    private static final String messages[];

    // Decodes the message table
    static {
        String temp[] = new String[3];
        int temp_i = 0;
        char len = '\u000e';
        String temp_s = "";
        int len_temp_s = "".length();
        byte magicbyte = 69;
        int i = -1;
        while (true) {
            i++;
            String as1[] = temp;
            int k = temp_i++;
            as1[k] = decode(magicbyte, decodeChars(temp_s.substring(i, i + len)));
            if ((i += len) >= len_temp_s) {
                break;
            }
            len = temp_s.charAt(i);
        }

        messages = temp;
    }

    private static char[] decodeChars(String s) {
        char ac[] = s.toCharArray();
        int i = ac.length;
        if (i < 2) {
            ac[0] = (char) (ac[0] ^ 0xe);
        }
        return ac;
    }

    private static String decode(int i, char[] ac) {
        int len = ac.length;
        for (int i1 = 0; len > i1; i1++) {
            int j = 0;
            switch (i1 % 7) {
                case 0:
                    j = 124;
                    break;

                case 1:
                    j = 97;
                    break;

                case 2:
                    j = 29;
                    break;

                case 3:
                    j = 79;
                    break;

                case 4:
                    j = 47;
                    break;

                case 5:
                    j = 53;
                    break;

                default:
                    j = 14;
                    break;
            }
            ac[i1] = (char) (ac[i1] ^ (j ^ i));
        }

        return new String(ac).intern();
    }
}
