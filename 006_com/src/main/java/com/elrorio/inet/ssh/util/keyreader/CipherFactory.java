package com.elrorio.inet.ssh.util.keyreader;

import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;

public class CipherFactory {
    private final HashMap entries;
    private static CipherFactory instance;
    private static final String[] messages;

    // Decodes the message table.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u000e';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 50;
                        break;
                    case 1:
                        mask = 28;
                        break;
                    case 2:
                        mask = 95;
                        break;
                    case 3:
                        mask = 76;
                        break;
                    case 4:
                        mask = 104;
                        break;
                    case 5:
                        mask = 14;
                        break;
                    default:
                        mask = 43;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (7 ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            messages = decoded;
            break;
        }
    }

    public static synchronized CipherFactory getGlobalInstance() {
        if (instance == null) {
            instance = new CipherFactory();
        }
        return instance;
    }

    public CipherFactory() {
        entries = new HashMap();
    }

    public CipherFactory(CipherFactory cipherFactory) {
        Assert.notNull(cipherFactory);

        entries = new HashMap();
        entries.putAll(cipherFactory.entries);
    }

    public void add(String name, String jceName, int keySize) {
        Assert.isTrue(!contains(name), messages[1]);

        entries.put(name.toUpperCase(Locale.ENGLISH), new Entry(name, jceName, keySize));
    }

    public void remove(String name) {
        Assert.isTrue(contains(name), messages[0]);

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
        Assert.isTrue(contains(name), messages[2]);
        return (Entry) entries.get(name.toUpperCase(Locale.ENGLISH));
    }

    public static class Entry {
        private static final char separator = '/';
        private final String name;
        private final String algorithm;
        private final String jceName;
        private final int keySize;
        private static final String invalidKeySizeMessage;

        // Decodes the key size message.
        static {
            char[] chars = "".toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 87;
                        break;
                    case 1:
                        mask = 82;
                        break;
                    case 2:
                        mask = 74;
                        break;
                    case 3:
                        mask = 116;
                        break;
                    case 4:
                        mask = 48;
                        break;
                    case 5:
                        mask = 86;
                        break;
                    default:
                        mask = 18;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (31 ^ mask));
                pos++;
            } while (pos < chars.length);
            invalidKeySizeMessage = new String(chars).intern();
        }

        public Entry(String name, String jceName, int keySize) {
            Assert.isValidString(name);
            Assert.isValidString(jceName);
            Assert.greater(keySize, 0L, invalidKeySizeMessage);

            this.name = name;
            this.jceName = jceName;
            this.keySize = keySize;

            int separatorIndex = this.jceName.indexOf(separator);

            this.algorithm = separatorIndex < 0 ? this.jceName : this.jceName.substring(0, separatorIndex);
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

        public Cipher createCipher(IKeyFactory keyFactory, int opmode) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, InvalidKeyException {
            Cipher cipher = Cipher.getInstance(jceName);
            boolean flag = FormatException.getFlag();
            Key key = keyFactory.createKey(algorithm, keySize);
            cipher.init(opmode, key, new IvParameterSpec(keyFactory.createIv(cipher.getBlockSize())));
            if (Parameters.getFlags() == null) {
                return cipher;
            }
            FormatException.setFlag(!flag);
            return cipher;
        }
    }
}
