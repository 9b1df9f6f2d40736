package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.Preconditions2;
import com.elrorio.inet.Base64Codec2;
import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.KeyPairFormat;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Base class for key pair formats stored in the SSH.com text format.
 */
public abstract class SSHComFormat implements KeyPairFormat {

    private static final String continuationMarker = "";
    private static final String fieldSeparator = "";
    private static final String beginMarker;
    private static final String endMarker;
    private static String pendingValue;
    private static final String[] strings;
    // Decodes the string table.
    static {
        String[] decoded = new String[10];
        int index = 0;
        setPendingValue(null);
        String source = 
        		"";
        int sourceLength = source.length();
        char chunkSize = 40;
        int pos = -1;
        outer: while (true) {
            int mask = 90;
            String chunk = source.substring(++pos, pos + chunkSize);
            int phase = -1;
            while (true) {
                String value = decode(mask, toXorChars(chunk));
                switch (phase) {
                case 0:
                    decoded[index++] = value;
                    pos += chunkSize;
                    if (pos < sourceLength) {
                        chunkSize = source.charAt(pos);
                        break;
                    }
                    strings = decoded;
                    endMarker = strings[7];
                    beginMarker = strings[4];
                    break outer;
                default:
                    decoded[index++] = value;
                    pos += chunkSize;
                    if (pos < sourceLength) {
                        chunkSize = source.charAt(pos);
                        continue outer;
                    }
                    source = "";
                    sourceLength = source.length();
                    chunkSize = 23;
                    pos = -1;
                    break;
                }
                mask = 110;
                chunk = source.substring(++pos, pos + chunkSize);
                phase = 0;
            }
        }
    }

    private final Base64Codec2 decoder = new Base64Codec2();
    private final CipherFactory cipherFactory = new CipherFactory();

    protected SSHComFormat()
    {
        cipherFactory.add(strings[3], strings[2], 24);
    }

    @Override
    public KeyPair restoreKeyPair(byte[] encoded, String passphrase)
        throws FormatException {
        Preconditions2.requireNonNull(encoded);
        Preconditions2.requireNonNull((Object) passphrase);
        Record record = parseRecord(encoded);
        try {
            if (record.isEncrypted()) {
                KeyFactory keyFactory = new KeyFactory(passphrase);
                record = record.decrypt(cipherFactory, keyFactory);
            }
            return restoreKeyPair(record).toKeyPair();
        } catch (IOException e) {
            throw new FormatException(e.getMessage());
        } catch (GeneralSecurityException e) {
            throw new FormatException(e.getMessage());
        }
    }

    protected abstract KeyPairSpec restoreKeyPair(Record encoded) throws IOException;

    protected abstract String getAlgorithm();

    private Record parseRecord(byte[] encoded) {
        String pending = getPendingValue();
        try {
            String[] lines = 
                readRecordLines(new String(encoded, StandardCharsets.US_ASCII));
            Map comments = new HashMap();
            int index = parseHeaders(lines, comments);
            StringBuffer buf = new StringBuffer();
            for (; index<lines.length; index++) {
                buf.append(lines[index]);
                if (pending != null) {
                    index++;
                    break;
                }
            }
            byte[] keyPairData = decoder.decode(buf.toString().toCharArray());
            DataReader reader =
                new DataReader(new ByteArrayInputStream(keyPairData));
            reader.readInt();
            reader.readInt();
            String algorithm = reader.readString();
            boolean found = (algorithm.toUpperCase(Locale.ENGLISH)
                .indexOf(getAlgorithm()) != -1);
            Preconditions2.checkArgument(found, strings[8]);
            String encryptionAlgorithm = reader.readString();
            byte[] keyPairData2 = reader.readStringAsByteArray();
            return new Record(algorithm, encryptionAlgorithm, comments, keyPairData2);
        } catch (Exception e) {
            throw new IllegalArgumentException(strings[6]);
        }
    }

    private String[] readRecordLines(String s) throws IOException {
        BufferedReader reader = new BufferedReader(new StringReader(s));
        String pending = getPendingValue();
        String line;
        Preconditions2.checkArgument((line = reader.readLine()) != null &&
            line.startsWith(strings[9]), strings[1]);
        List list = new ArrayList();
        String lineJoined = null;
        while ((line = reader.readLine()) != null) {
            if ((lineJoined != null) &&
                (lineJoined.endsWith(continuationMarker))) {
                list.remove(list.size()-1);
                line = lineJoined+line;
            }
            list.add(line);
            lineJoined = line;
            if (pending != null) break;
        }
        String lastLine = (String)list.remove(list.size()-1);
        Preconditions2.checkArgument(lastLine.startsWith(strings[0]), strings[5]);
        return (String[])list.toArray(new String[list.size()]);
    }

    private int parseHeaders(String[] lines, Map comments) {
        int index = 0;
        String pending = getPendingValue();
        int fieldSeparatorPos = lines[index].indexOf(fieldSeparator);
        while (index<lines.length && fieldSeparatorPos>=0) {
            String field = lines[index].substring(0, fieldSeparatorPos).trim();
            String value = "";
            if (fieldSeparatorPos < lines[index].length()-1) {
                value = lines[index].substring(
                    fieldSeparatorPos+1).trim();
            }
            comments.put(field, value);
            index++;
            fieldSeparatorPos = lines[index].indexOf(fieldSeparator);
            if (pending != null) break;
        }
        return index;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null) return false;
        return getClass().equals(other.getClass());
    }

    public static void setPendingValue(String value) {
        SSHComFormat.pendingValue = value;
    }

    public static String getPendingValue() {
        return pendingValue;
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7e;
        }
        return chars;
    }

    private static String decode(int mask, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
            case 0:
                key = 45;
                break;
            case 1:
                key = 49;
                break;
            case 2:
                key = 56;
                break;
            case 3:
                key = 24;
                break;
            case 4:
                key = 40;
                break;
            case 5:
                key = 90;
                break;
            default:
                key = 126;
                break;
            }
            chars[i] = (char) (chars[i] ^ (mask ^ key));
        }
        return new String(chars).intern();
    }

    public int hashCode() {
        return getClass().hashCode();
    }
}
