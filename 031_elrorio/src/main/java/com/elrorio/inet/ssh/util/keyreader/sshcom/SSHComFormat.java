/*
 * Reads a text-armoured private key file into a KeyPair and leaves the blob's numeric layout to
 * subclasses. restoreKeyPair calls parseRecord, which keeps the lines between the begin and end
 * markers and joins continued lines. It then collects leading header lines into a map, decodes the
 * remaining lines as Base64, and reads the binary record: two skipped ints, the algorithm name,
 * the encryption name and the key blob. An encrypted record is decrypted with a KeyFactory built
 * from the passphrase. The subclass's restoreKeyPair(Record) then turns the blob into a
 * KeyPairSpec.
 */
package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.Base64Decoder;
import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.KeyPairFormat;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

import static com.elrorio.Preconditions2.checkArgument;
import static com.elrorio.Preconditions2.checkNotNull;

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
import java.util.Map;

public abstract class SSHComFormat implements KeyPairFormat {

    private static final String endMarker = unmask(toChars(""));
    private static final String beginMarker = unmask(toChars(""));
    private static final String commentMarker = "";
    private static final String continuationMarker = "";
    private final Base64Decoder armorDecoder = new Base64Decoder();
    /**
     * The constructor registers one cipher in this factory, and Record.decrypt passes the record's
     * encryption name to it.
     */
    private final CipherFactory cipherFactory = new CipherFactory();
    public static int flowGuard;

    protected SSHComFormat() {
        cipherFactory.add(messages[1], messages[0], 24);
    }

    /**
     * The passphrase is used only when the record says it is encrypted. Parse failures surface as
     * IllegalArgumentException from parseRecord, and decrypt failures as FormatException.
     * IOException from reading the blob and GeneralSecurityException from building the keys are
     * also turned into FormatException carrying their message.
     */
    public KeyPair restoreKeyPair(byte[] input, String passphrase) throws FormatException {
        checkNotNull(input);
        checkNotNull(passphrase);
        Record record = parseRecord(input);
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

    abstract protected KeyPairSpec restoreKeyPair(Record record) throws IOException;

    abstract protected String getAlgorithm();

    /**
     * Any exception during parsing, including a failed check or a short or malformed blob, is
     * replaced by one IllegalArgumentException with a fixed message, so the original cause is
     * lost.
     */
    private Record parseRecord(byte[] input) {
        int guard = SSHComFormat.flowGuard;
        try {
            String[] encoding = splitLines(new String(input, StandardCharsets.US_ASCII));
            Map options = new HashMap();
            int encodingIndex = readHeaders(encoding, options);
            StringBuffer base64Data = new StringBuffer();
            // All lines after the headers are concatenated with no separators before Base64
            // decoding.
            for (int i = encodingIndex; i < encoding.length; ++i) {
                base64Data.append(encoding[i]);
                if (guard != 0) {
                    break;
                }
            }
            byte[] decodedData = armorDecoder.decode(base64Data.toString().toCharArray());
            DataReader reader = new DataReader(new ByteArrayInputStream(decodedData));
            // Two leading ints come before the fields used here; both are read and discarded.
            reader.readInt();
            reader.readInt();
            String algorithm = reader.readString();
            // The record's algorithm name, upper-cased, must contain this subclass's name, so a
            // record of another key type is rejected by this format.
            checkArgument(algorithm.toUpperCase().indexOf(getAlgorithm()) != -1, messages[2]);
            String encryptionAlgorithm = reader.readString();
            byte[] keyPairData = reader.readStringAsByteArray();
            return new Record(algorithm, encryptionAlgorithm, options, keyPairData);
        } catch (Exception e) {
            throw new IllegalArgumentException(messages[2]);
        }
    }

    /**
     * The first line must start with the begin marker. Every later line is kept, and the last kept
     * entry must start with the end marker and is removed, so the result holds only headers and
     * data. If no line follows the begin marker, remove(-1) throws, which parseRecord reports as
     * its parse error.
     */
    private String[] splitLines(String key) throws IOException {
        int guard = SSHComFormat.flowGuard;
        BufferedReader reader = new BufferedReader(new StringReader(key));
        String line = reader.readLine();
        checkArgument(line != null && line.startsWith(beginMarker), messages[3]);
        List resultList = new ArrayList();
        String lastLine = null;
        for (line = reader.readLine(); line != null; line = reader.readLine()) {
            // a line ending with the continuation marker is joined with the next one
            if (lastLine != null && lastLine.endsWith(continuationMarker)) {
                // The previous entry is replaced by itself joined to this line, with the marker
                // kept. The joined text becomes lastLine, so a run of continued lines collapses
                // into one entry.
                resultList.remove(resultList.size() - 1);
                line = lastLine + line;
            }
            resultList.add(line);
            lastLine = line;
            if (guard != 0) {
                break;
            }
        }
        line = (String) resultList.remove(resultList.size() - 1);
        checkArgument(line.startsWith(endMarker), messages[2]);
        return (String[]) resultList.toArray(new String[resultList.size()]);
    }

    /**
     * Reads header lines from the start while each one contains the comment marker. Text before
     * the marker becomes the name and text after it the value, both trimmed, and the value is
     * empty when the marker is the last character. The returned index is the first non-header
     * line, where the Base64 data begins.
     */
    private int readHeaders(String[] values, Map entries) {
        int guard = SSHComFormat.flowGuard;
        int i = 0;
        int j = values[i].indexOf(commentMarker);
        while (i < values.length && j >= 0) {
            entries.put(values[i].substring(0, j).trim(), j < values[i].length() - 1 ? values[i].substring(j + 1).trim() : "");
            i++;
            j = values[i].indexOf(commentMarker);
            if (guard != 0) {
                break;
            }
        }
        return i;
    }

    /**
     * Any two instances of the same concrete class are equal, because fields are ignored. hashCode
     * matches this by using the class's hash.
     */
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null) {
            return false;
        }
        return getClass().equals(object.getClass());
    }

    /**
     * These texts serve as cipher registration arguments and error messages. Index 2 is the parse
     * error thrown by parseRecord and splitLines, and index 3 is the one for a missing begin line.
     */
    private static final String[] messages = new String[] { unmask(toChars("")), unmask(toChars("")), unmask(toChars("")), unmask(toChars("")) };

    // Decodes an obfuscated string constant.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x36;
        }
        return chars;
    }

    /**
     * XORs each character in place with one of five fixed keys, cycling by index modulo 5, and
     * returns the interned string; the array passed in is changed.
     */
    private static String unmask(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 96;
                    break;
                default:
                    key = 54;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public int hashCode() {
        return getClass().hashCode();
    }
}
