package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.Preconditions2;
import com.elrorio.util.Strings;
import com.elrorio.inet.Base64Codec2;
import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.KeyPairFormat;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.List;

public abstract class OpenSSHFormat implements KeyPairFormat {

    private static final String procTypeKey;
    private static final String endMarker;
    private static final String headerKey;
    private static final String dekInfoKey;
    private static final String footerSuffix;
    private final Base64Codec2 decoder;
    private final CipherFactory cipherFactory;

    // Decodes the string table used by this class.
    static {
        String[] decoded = new String[18];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char partLength = '\u000b';
        int index = -1;
        outer:
        while (true) {
            int key = 86;
            index++;
            String part = encoded.substring(index, index + partLength);
            int stage = -1;
            while (true) {
                String value = decodeString(key, toChars(part));
                switch (stage) {
                    case 0: {
                        decoded[count++] = value;
                        if ((index += partLength) < length) {
                            partLength = encoded.charAt(index);
                            break;
                        }
                        strings = decoded;
                        String[] table = OpenSSHFormat.strings;
                        headerKey = table[5];
                        footerSuffix = table[8];
                        dekInfoKey = table[13];
                        endMarker = table[7];
                        procTypeKey = table[2];
                        break outer;
                    }
                    default:
                        decoded[count++] = value;
                        if ((index += partLength) < length) {
                            partLength = encoded.charAt(index);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        partLength = '\u0011';
                        index = -1;
                        break;
                }
                key = 13;
                index++;
                part = encoded.substring(index, index + partLength);
                stage = 0;
            }
        }
    }

    protected OpenSSHFormat() {
        decoder = new Base64Codec2();
        cipherFactory = new CipherFactory();
        cipherFactory.add(strings[1], strings[6], 24);
        cipherFactory.add(strings[17], strings[14], 16);
    }

    protected abstract KeyPairSpec restoreKeyPair(Record record) throws IOException;

    @Override
    public KeyPair restoreKeyPair(byte[] bytes, String passPhrase) throws FormatException {
        Preconditions2.requireNonNull(bytes);
        Preconditions2.requireNonNull(passPhrase);
        Record record = parseRecord(bytes);
        try {
            if (record.isEncrypted()) {
                KeyFactory keyFactory = new KeyFactory(passPhrase, record.getIv());
                record = record.decrypt(cipherFactory, keyFactory);
            }
            return restoreKeyPair(record).toKeyPair();
        } catch (IOException e) {
            throw new FormatException(e.getMessage());
        } catch (GeneralSecurityException e) {
            throw new FormatException(e.getMessage());
        }
    }

    private Record parseRecord(byte[] rawBytes) {
        try {
            String[] bodyLines = readBodyLines(new String(rawBytes, StandardCharsets.US_ASCII));
            String[] procTypeLine = Strings.split(findValue(strings[4], bodyLines), "", false);
            String procType;
            try {
                procType = procTypeLine.length >= 2 ? procTypeLine[0] : "";
            } catch (Exception e) {
                throw wrapException(e);
            }
            String procTypeFinal = procType;
            String[] dekInfoLine = Strings.split(findValue(strings[9], bodyLines), "", false);
            String encryption;
            try {
                encryption = dekInfoLine.length >= 2 ? dekInfoLine[0] : strings[11];
            } catch (Exception e) {
                throw wrapException(e);
            }
            String encryptionFinal = encryption;
            byte[] iv;
            try {
                iv = dekInfoLine.length >= 2 ? hexToBytes(dekInfoLine[1].trim()) : new byte[0];
            } catch (Exception e) {
                throw wrapException(e);
            }
            return new Record(getAlgorithm(), procTypeFinal, encryptionFinal, iv, joinAndDecode(bodyLines));
        } catch (Exception e) {
            throw new IllegalArgumentException(strings[15]);
        }
    }

    private String[] readBodyLines(String text) throws IOException {
        BufferedReader reader = new BufferedReader(new StringReader(text));
        int flag = Record.getCounter();
        String headerLine = reader.readLine();
        boolean expected = headerLine != null && headerLine.startsWith(strings[0] + getAlgorithm() + strings[16]);
        Preconditions2.checkArgument(expected, strings[10]);
        List<String> lines = new ArrayList<String>();
        String line = reader.readLine();
        while (line != null) {
            lines.add(line);
            line = reader.readLine();
            if (flag == 0) {
                break;
            }
        }
        String footer = lines.remove(lines.size() - 1);
        Preconditions2.checkArgument(footer.startsWith(strings[3] + getAlgorithm() + strings[8]), strings[12]);
        return lines.toArray(new String[lines.size()]);
    }

    private String findValue(String prefix, String[] lines) {
        try {
            int flag = Record.counterOffset();
            int i = 0;
            while (i < lines.length) {
                try {
                    if (lines[i].startsWith(prefix))
                        return lines[i].substring(prefix.length()).trim();
                } catch (IllegalArgumentException e) {
                    throw wrapException(e);
                }
                i++;
                if (flag != 0)
                    break;
            }
            return "";
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        int flag = Record.counterOffset();
        int i = 0;
        while (i < hex.length()) {
            bytes[i / 2] = (byte) Integer.parseInt(hex.substring(i, i + 2), 16);
            i += 2;
            if (flag != 0)
                break;
        }
        return bytes;
    }

    private byte[] joinAndDecode(String[] splittedPemBodyMessage) {
        try {
            StringBuffer buffer = new StringBuffer();
            int flag = Record.getCounter();
            int i = 0;
            // Skip the header lines that precede the encoded body.
            while (i < splittedPemBodyMessage.length) {
                try {
                    if (splittedPemBodyMessage[i].indexOf("") >= 0) {
                        i++;
                        if (flag != 0)
                            continue;
                    }
                } catch (IllegalArgumentException e) {
                    throw wrapException(e);
                }
                break;
            }
            while (i < splittedPemBodyMessage.length) {
                buffer.append(splittedPemBodyMessage[i]);
                i++;
                if (flag == 0)
                    break;
            }
            return decoder.decode(buffer.toString().toCharArray());
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public boolean equals(Object object) {
        try {
            if (this != object) {
                try {
                    if (object == null)
                        return false;
                } catch (IllegalArgumentException e) {
                    throw wrapException(e);
                }
                return getClass().equals(object.getClass());
            } else {
                return true;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    protected abstract String getAlgorithm();

    private static Exception wrapException(Exception exception) {
        return exception;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2a;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 71;
                    break;
                case 1:
                    mask = 56;
                    break;
                case 2:
                    mask = 52;
                    break;
                case 3:
                    mask = 76;
                    break;
                case 4:
                    mask = 68;
                    break;
                case 5:
                    mask = 116;
                    break;
                default:
                    mask = 42;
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

    private static final String[] strings;
    private static final String emptyValue = "";
    private static final String emptyDefault = "";

    public int hashCode() {
        return getClass().hashCode();
    }
}
