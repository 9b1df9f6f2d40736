/*
 * Reads a text private-key file into a KeyPair. Subclasses supply the algorithm name expected in
 * the first and last lines and the decoding of the binary key body. restoreKeyPair(byte[], String)
 * parses the text into a Record and, if the record reports encryption, decrypts it with a
 * KeyFactory built from the passphrase and the record's IV. The record is then handed to the
 * subclass, and the result is converted to a KeyPair. Two cipher entries are registered with the
 * CipherFactory at construction, and all string constants come from a table that a static block
 * fills once.
 */
package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.KeyPairFormat;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.inet.util.Base64;
import com.elrorio.util.Assert;
import com.elrorio.util.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.List;

public abstract class OpenSSHFormat implements KeyPairFormat {

    private static final String cipherNameA;
    private static final String cipherNameB;
    private static final String cipherNameC;
    private static final String kdfName = "";
    private static final String headerMarkerE;
    private static final String headerMarkerF;
    private static final String footerMarkerSuffix = "";

    protected abstract String getAlgorithm();

    protected abstract KeyPairSpec restoreKeyPair(Record record) throws IOException;

    private final Base64 base64 = new Base64();
    private final CipherFactory cipherFactory = new CipherFactory();

    protected OpenSSHFormat() {
        // Registers two cipher entries with key sizes of 24 and 16 bytes. The factory is later
        // passed to Record.decrypt for encrypted files.
        cipherFactory.add(strings[15], strings[9], 24);
        cipherFactory.add(strings[0], strings[6], 16);
    }

    @Override
    public KeyPair restoreKeyPair(byte[] content, String passphrase) throws FormatException {
        Assert.notNull(content);
        Assert.notNull(passphrase);

        // parseRecord reports malformed text as IllegalArgumentException, so that failure leaves
        // this method without becoming a FormatException.
        Record record = parseRecord(content);

        try {
            if (record.isEncrypted()) {
                // The IV carried in the parsed record seeds key derivation. The decrypted record
                // replaces the parsed one before the subclass reads it.
                KeyFactory keyFactory = new KeyFactory(passphrase, record.getIv());
                record = record.decrypt(cipherFactory, keyFactory);
            }

            return restoreKeyPair(record).toKeyPair();
        } catch (IOException e) {
            throw new FormatException(e.getMessage());
        } catch (GeneralSecurityException e) {
            throw new FormatException(e.getMessage());
        }
    }

    private Record parseRecord(byte[] content) {
        try {
            // The bytes are read as US-ASCII. readLines validates the first and last lines and
            // returns only the lines between them.
            String[] lines = readLines(new String(content, StandardCharsets.US_ASCII));

            String cipherName;
            // The first token becomes the cipher name only when the split yields at least two
            // tokens. Otherwise the name stays empty.
            String[] cipherDescriptor = StringUtils.splitAny(findValue(strings[1], lines), "", false);
            if(cipherDescriptor.length >= 2) {
                cipherName = cipherDescriptor[0];
            } else {
                cipherName = "";
            }

            String kdfName;
            byte [] kdfOptions;
            String[] kdfDescriptor = StringUtils.splitAny(findValue(strings[4], lines), "", false);

            // With two or more tokens, the second token is read as hex options. Otherwise the name
            // falls back to strings[11] and the options are empty.
            if(kdfDescriptor.length >= 2) {
                kdfName = kdfDescriptor[0];
                kdfOptions = hexToBytes(kdfDescriptor[1].trim());
            } else {
                kdfName = strings[11];
                kdfOptions = new byte[0];
            }

            byte [] keyData = decodeBody(lines);

            return new Record(getAlgorithm(), cipherName, kdfName, kdfOptions, keyData);
        } catch (Exception e) {
            throw new IllegalArgumentException(strings[14]);
        }
    }

    private String[] readLines(String validKeyFileToCheck) throws IOException {
        BufferedReader reader = new BufferedReader(new StringReader(validKeyFileToCheck));

        String line = reader.readLine();

        // The first line must begin with a fixed prefix, the algorithm name and a fixed suffix.
        // Empty content gives a null line and fails the same check.
        boolean isHeaderFound = line != null && line.startsWith(strings[8] + getAlgorithm() + strings[16]);
        Assert.isTrue(isHeaderFound, strings[2]);

        List lines = new ArrayList();

        while ((line = reader.readLine()) != null) {
            lines.add(line);
        }

        // The last line read must be the footer, so a trailing blank line after it fails the
        // check. If nothing follows the header, remove(-1) throws, and parseRecord reports that as
        // IllegalArgumentException.
        String lastLine = (String)lines.remove(lines.size() - 1);

        Assert.isTrue(lastLine.startsWith(strings[13] + getAlgorithm() + strings[7]), strings[10]);

        return (String[])lines.toArray(new String[0]);
    }

    /**
     * Returns the trimmed text after the label on the first line that starts with it, or an empty
     * string if no line matches. Later matches are ignored.
     */
    private String findValue(String nameString, String[] lines) {
        String value = "";

        for (int i = 0; i < lines.length; i++) {
            if (lines[i].startsWith(nameString)) {
                value = lines[i].substring(nameString.length()).trim();
                break;
            }
        }

        return value;
    }

    /**
     * Reads two hex digits per byte; for example, "0aff" gives bytes 10 and -1. An odd-length
     * string makes the last substring run past the end and throw.
     */
    private byte[] hexToBytes(String hex) {
        byte[] data = new byte[hex.length() / 2];

        for (int i = 0; i < hex.length(); i += 2) {
            data[i / 2] = (byte) Integer.parseInt(hex.substring(i, i + 2), 16);
        }

        return data;
    }

    private byte[] decodeBody(String[] lines) {
        int i = 0;

        // skip the leading lines that contain the marker
        while (i < lines.length && lines[i].indexOf(footerMarkerSuffix) >= 0) {
            i++;
        }

        // All remaining lines are joined with no separators and base64-decoded as one block.
        StringBuffer whole = new StringBuffer();
        for (; i < lines.length; i++) {
            whole.append(lines[i]);
        }

        return base64.decode(whole.toString().toCharArray());
    }

    /**
     * Any two instances of exactly the same class are equal, since formats hold no per-instance
     * data that matters. Subclasses are never equal to each other.
     */
    @Override
    public boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (that == null) {
            return false;
        }

        return getClass().equals(that.getClass());
    }

    private static final String[] strings;

    // Unpacks the string table from two packed blocks: each part is XOR-masked and followed by the length of the next part.
    static {
        String[] decoded = new String[18];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int partLength = 11;
        int position = -1;
        int key = 33;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 34;
                        break;
                    case 1:
                        mask = 92;
                        break;
                    case 2:
                        mask = 109;
                        break;
                    case 3:
                        mask = 103;
                        break;
                    case 4:
                        mask = 114;
                        break;
                    case 5:
                        mask = 90;
                        break;
                    default:
                        mask = 51;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += partLength;
            // When the first block runs out, the loop restarts on a second block with a new key
            // and first part length. lastBlock ends the loop after that second block.
            if (position < encodedLength) {
                partLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            partLength = 17;
            position = -1;
            key = 10;
            lastBlock = true;
        }
        strings = decoded;
        // The named constants are copied from the table only after both blocks are fully decoded.
        cipherNameB = strings[5];
        cipherNameA = strings[3];
        headerMarkerE = strings[12];
        headerMarkerF = strings[17];
        cipherNameC = strings[7];
    }

    /**
     * Hashes by class, which matches equals: equal formats share a class and so share a hash.
     */
    public int hashCode() {
        return getClass().hashCode();
    }
}
