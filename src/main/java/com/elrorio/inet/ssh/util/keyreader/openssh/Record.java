package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.Preconditions2;
import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;

public class Record {

    public static final String NO_ENCRYPTION;

    public Record(String algorithm, String procType, String encryptionAlgorithm, byte[] iv, byte[] keyPairData) {
        Preconditions2.requireNonEmpty(algorithm);
        Preconditions2.requireNonNull(procType);
        Preconditions2.requireNonEmpty(encryptionAlgorithm);
        Preconditions2.requireNonNull(iv);
        Preconditions2.requireNonNull(keyPairData);
        this.algorithm = algorithm;
        this.procType = procType;
        this.encryptionAlgorithm = encryptionAlgorithm;
        this.iv = iv.clone();
        this.keyPairData = keyPairData.clone();
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public String getProcType() {
        return procType;
    }

    public boolean isEncrypted() {
        return !encryptionAlgorithm.equalsIgnoreCase(NO_ENCRYPTION);
    }

    public String getEncryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    public byte[] getIv() {
        return iv.clone();
    }

    public byte[] getKeyPairData() {
        return keyPairData.clone();
    }

    public Record decrypt(CipherFactory cipherFactory, IKeyFactory keyFactory) throws FormatException {
        try {
            try {
                Preconditions2.requireNonNull(cipherFactory);
                Preconditions2.requireNonNull(keyFactory);
                if (!isEncrypted())
                    return this;
            } catch (Exception e) {
                throw wrapException(e);
            }
            try {
                byte decryptedKeyPairRawBytes[] = cipherFactory.createDecipher(encryptionAlgorithm, keyFactory).doFinal(keyPairData);
                return new Record(algorithm, procType, strings[0], iv, decryptedKeyPairRawBytes);
            } catch (Exception e) {
                throw new FormatException(e.getMessage());
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public Record encrypt(String algorithm, CipherFactory cipherFactory, IKeyFactory keyFactory) throws FormatException {
        Preconditions2.requireNonEmpty(algorithm);
        Preconditions2.requireNonNull(cipherFactory);
        Preconditions2.requireNonNull(keyFactory);
        try {
            byte encryptedKeyPairRawBytes[] = cipherFactory.createEncipher(algorithm, keyFactory).doFinal(keyPairData);
            return new Record(this.algorithm, procType, algorithm, iv, encryptedKeyPairRawBytes);
        } catch (Exception e) {
            throw new FormatException(e.getMessage());
        }
    }

    @Override
    public String toString() {
        return algorithm + strings[1] + (isEncrypted() ? strings[2] : strings[4]);
    }

    public static void setCounter(int counter)
    {
        Record.counter = counter;
    }

    public static int getCounter()
    {
        return counter;
    }

    public static int counterOffset()
    {
        if (getCounter() == 0)
            return 16;
        else
            return 0;
    }

    private static Exception wrapException(Exception exception) {
        return exception;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7c;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 79;
                    break;
                case 1:
                    mask = 54;
                    break;
                case 2:
                    mask = 84;
                    break;
                case 3:
                    mask = 9;
                    break;
                case 4:
                    mask = 3;
                    break;
                case 5:
                    mask = 106;
                    break;
                default:
                    mask = 124;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private final String algorithm;
    private final String procType;
    private final String encryptionAlgorithm;
    private final byte iv[];
    private final byte keyPairData[];
    private static int counter;
    private static final String strings[];

    // Decodes the string table used by this class.
    static {
        String[] decoded = new String[5];
        int count = 0;
        String encoded = "";
        int length = "".length();
        setCounter(122);
        char partLength = '\u0004';
        int index = -1;
        outer:
        while (true) {
            int key = 67;
            index++;
            String part = encoded.substring(index, index + partLength);
            int stage = -1;
            while (true) {
                String value = decodeString(key, toChars(part));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += partLength) < length) {
                            partLength = encoded.charAt(index);
                            break;
                        }
                        strings = decoded;
                        NO_ENCRYPTION = Record.strings[3];
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += partLength) < length) {
                            partLength = encoded.charAt(index);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        partLength = '\u0004';
                        index = -1;
                        break;
                }
                key = 60;
                index++;
                part = encoded.substring(index, index + partLength);
                stage = 0;
            }
        }
    }
}
