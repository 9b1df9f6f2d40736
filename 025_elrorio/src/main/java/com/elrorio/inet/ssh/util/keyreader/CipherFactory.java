package com.elrorio.inet.ssh.util.keyreader;

import com.elrorio.util.Assert;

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

    private static CipherFactory instance;

    public static synchronized CipherFactory getGlobalInstance() {
        if (instance == null) {
            instance = new CipherFactory();
        }
        return instance;
    }

    private final HashMap entries;

    public CipherFactory() {
        this.entries = new HashMap();
    }

    public CipherFactory(CipherFactory cipherFactory) {
        super();
        Assert.notNull(cipherFactory);
        this.entries = new HashMap();
        this.entries.putAll(cipherFactory.entries);
    }

    public void add(String sshName, String jceName, int keySize) {
        Assert.isTrue(!contains(sshName), messages[2]);
        entries.put(sshName.toUpperCase(Locale.ENGLISH), new Entry(sshName, jceName, keySize));
    }

    public void remove(String sshName) {
        Assert.isTrue(contains(sshName), messages[0]);
        entries.remove(sshName.toUpperCase(Locale.ENGLISH));
    }

    public void clear() {
        entries.clear();
    }

    public boolean contains(String sshName) {
        return entries.containsKey(sshName.toUpperCase(Locale.ENGLISH));
    }

    public Cipher createCipher(String sshName) throws NoSuchAlgorithmException, NoSuchPaddingException {
        return findEntry(sshName).createCipher();
    }

    public Cipher createEncipher(String sshName, com.elrorio.inet.ssh.util.keyreader.IKeyFactory keyFactory) throws
        NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, InvalidKeyException {
        return findEntry(sshName).createCipher(keyFactory, Cipher.ENCRYPT_MODE);
    }

    public Cipher createDecipher(String sshName, IKeyFactory keyFactory) throws NoSuchAlgorithmException,
        NoSuchPaddingException, InvalidAlgorithmParameterException, InvalidKeyException {
        return findEntry(sshName).createCipher(keyFactory, Cipher.DECRYPT_MODE);
    }

    public String getAlgorithm(String sshName) {
        return findEntry(sshName).getAlgorithm();
    }

    public int getKeySize(String sshName) {
        return findEntry(sshName).getKeySize();
    }

    private Entry findEntry(String sshName) {
        Assert.isTrue(contains(sshName), messages[1]);
        return (Entry) entries.get(sshName.toUpperCase(Locale.ENGLISH));
    }

    public static class Entry {

        private final String name;
        private final String algorithm;
        private final String jceName;
        private final int keySize;

        public Entry(String name, String cipherName, int keySize) {
            Assert.isValidString(name);
            Assert.isValidString(cipherName);
            Assert.greater(keySize, 0L, keySizeError);
            this.name = name;
            this.jceName = cipherName;
            this.keySize = keySize;
            int idx = this.jceName.indexOf(separator);
            this.algorithm = idx >= 0 ? this.jceName.substring(0, idx) : this.jceName;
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

        public Cipher createCipher(com.elrorio.inet.ssh.util.keyreader.IKeyFactory keyFactory, int mode) throws
            NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, InvalidKeyException {
            Cipher cipher = Cipher.getInstance(jceName);
            Key key = keyFactory.createKey(algorithm, keySize);
            IvParameterSpec parameterSpec = new IvParameterSpec(keyFactory.createIv(cipher.getBlockSize()));
            cipher.init(mode, key, parameterSpec);
            return cipher;
        }

        private static final char separator = '/';
        private static final String keySizeError;

        static {
            char[] chars = "".toCharArray();
            int length = chars.length;
            int pos = 0;
            // a string of at most one character is decoded before the length check
            boolean decode = length <= 1;
            while (true) {
                if (decode) {
                    int mask;
                    switch (pos % 7) {
                        case 0: {
                            mask = 103;
                            break;
                        }
                        case 1: {
                            mask = 118;
                            break;
                        }
                        case 2: {
                            mask = 64;
                            break;
                        }
                        case 3: {
                            mask = 45;
                            break;
                        }
                        case 4: {
                            mask = 5;
                            break;
                        }
                        case 5: {
                            mask = 103;
                            break;
                        }
                        default: {
                            mask = 52;
                            break;
                        }
                    }
                    chars[pos] = (char) (chars[pos] ^ (14 ^ mask));
                    pos++;
                    decode = false;
                    continue;
                }
                if (length <= pos) {
                    break;
                }
                decode = true;
            }
            keySizeError = new String(chars).intern();
        }
    }

    private static final String[] messages;

    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u000e';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int length = chars.length;
            int pos = 0;
            // a chunk of at most one character is decoded before the length check
            boolean decode = length <= 1;
            while (true) {
                if (decode) {
                    int mask;
                    switch (pos % 7) {
                        case 0: {
                            mask = 126;
                            break;
                        }
                        case 1: {
                            mask = 41;
                            break;
                        }
                        case 2: {
                            mask = 114;
                            break;
                        }
                        case 3: {
                            mask = 11;
                            break;
                        }
                        case 4: {
                            mask = 120;
                            break;
                        }
                        case 5: {
                            mask = 107;
                            break;
                        }
                        default: {
                            mask = 102;
                            break;
                        }
                    }
                    chars[pos] = (char) (chars[pos] ^ (118 ^ mask));
                    pos++;
                    decode = false;
                    continue;
                }
                if (length <= pos) {
                    break;
                }
                decode = true;
            }
            decoded[count++] = new String(chars).intern();
            // every further chunk is preceded by its length
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        messages = decoded;
    }
}
