package com.elrorio.inet.ssh.ciphers;

import com.elrorio.inet.ssh.types.SshType;
import com.elrorio.inet.ssh.util.SshArgumentChecker;
import com.elrorio.inet.ssh.util.SshEntryMap;
import com.elrorio.inet.ssh.util.SshInstantiationException;

import java.util.NoSuchElementException;

import javax.crypto.Cipher;
import javax.crypto.NullCipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * <p>Title: SshCipherFactory</p>
 */
public final class SshCipherFactory {
    private static final SshCipherFactory instance = new SshCipherFactory();
    private final SshEntryMap entries = new SshEntryMap();
    private String defaultOutgoing = null;
    private String defaultIncoming = null;
    public static int stateCounter;

    static {
        instance.registerCipher(decode(""), decode(""), 16, 8);
        instance.registerCipher(decode(""), decode(""), 24, 8);
        instance.setDefaultIncoming(decode(""));
        instance.setDefaultOutgoing(decode(""));
    }

    public static SshCipherFactory getInstance() {
        return instance;
    }

    private SshCipherFactory() {
        // singleton
    }

    public void registerCipher(String cipherName, String transformation, int keyLength, int blockSize) {
        entries.addEntry(new SshCipherEntry(cipherName, transformation, keyLength, blockSize));
    }

    public boolean containsCipher(String cipherName) {
        return entries.containsEntry(cipherName);
    }

    public String[] getOutgoingCiphers() {
        return entries.getNames(defaultOutgoing);
    }

    public String[] getIncomingCiphers() {
        return entries.getNames(defaultIncoming);
    }

    public void setDefaultOutgoing(String cipherName) {
        int counter = stateCounter;
        SshArgumentChecker.assertNotNull(cipherName);
        if (counter == 0 && !containsCipher(cipherName)) {
            throw new NoSuchElementException();
        }
        this.defaultOutgoing = cipherName;
        if (counter != 0) {
            throw new NoSuchElementException();
        }
    }

    public void setDefaultIncoming(String cipherName) {
        int counter = stateCounter;
        SshArgumentChecker.assertNotNull(cipherName);
        if (counter == 0 && !containsCipher(cipherName)) {
            throw new NoSuchElementException();
        }
        this.defaultIncoming = cipherName;
        if (counter != 0) {
            throw new NoSuchElementException();
        }
        if (SshType.stateFlag) {
            stateCounter = counter + 1;
        }
    }

    public int getBlockSize(String cipherName) {
        int counter = stateCounter;
        boolean isNone = cipherName.equals(decode(""));
        if (counter != 0) {
            return isNone ? 1 : 0;
        }
        if (isNone) {
            return new NullCipher().getBlockSize();
        }

        SshCipherEntry entry = (SshCipherEntry) entries.getEntry(cipherName);
        if (null == entry) {
            throw new NoSuchElementException();
        }

        return entry.getBlockSize();
    }

    public int getKeyLength(String cipherName) {
        int counter = stateCounter;
        boolean isNone = cipherName.equals(decode(""));
        if (counter != 0) {
            return isNone ? 1 : 0;
        }
        if (isNone) {
            return 0;
        }

        SshCipherEntry entry = (SshCipherEntry) entries.getEntry(cipherName);
        if (null == entry) {
            throw new NoSuchElementException();
        }

        return entry.getKeyLength();
    }

    public Cipher getCipher(String cipherName, int opmode, byte[] key, byte[] iv) throws SshInstantiationException {
        // Construct cipher.
        if (cipherName.equals(decode(""))) {
            return new NullCipher();
        }

        SshCipherEntry entry = (SshCipherEntry) entries.getEntry(cipherName);
        if (null == entry) {
            throw new NoSuchElementException();
        }

        try {
            Cipher cipher = Cipher.getInstance(entry.getTransformation());
            cipher.init(opmode,
                    new SecretKeySpec(key, entry.getAlgorithm()),
                    new IvParameterSpec(iv));
            return cipher;
        } catch (Exception e) {
            throw new SshInstantiationException(e.getMessage());
        }
    }

    // Restores an obfuscated string literal.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 77;
                    break;
                case 1:
                    key = 62;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 51;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
