/*
 * Reads a private key from an armored text file: a header line, then "key: value" comment lines,
 * then a base64 body, then a footer, where a trailing backslash joins a line to the next.
 * DataReader reads the decoded body, a binary blob, into a Record. If the cipher name is not
 * "none", the record is decrypted with a key derived from the passphrase, and the subclass reads
 * the key numbers from the result. Subclasses supply the algorithm name checked against the file
 * and the layout of the numbers; instances compare equal by class alone.
 */
package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.KeyPairFormat;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.inet.util.Base64;
import com.elrorio.util.Assert;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SSHComFormat implements KeyPairFormat {
    private static final String START_LINE = "---- BEGIN SSH2 ENCRYPTED PRIVATE KEY ----";
    private static final String STOP_LINE = "---- END SSH2 ENCRYPTED PRIVATE KEY ----";

    private static final String KEY_SEPARATOR = ":";
    private static final String NEXT_LINE_SIGN = "\\";
    private static final String ENCODING = "US-ASCII";

    private final Base64 base64Coder;
    private final CipherFactory cipherFactory;

    protected SSHComFormat() {
        base64Coder = new Base64();

        cipherFactory = new CipherFactory();
        // Maps the file's cipher name to a JCE transformation with a 24-byte key; it is the only
        // cipher this format registers.
        cipherFactory.add("3des-cbc", "DESede/CBC/NoPadding", 24);
    }

    /**
     * Parse failures surface as an IllegalArgumentException from restoreRecord, while errors in
     * decryption, key-number reading and key building become a FormatException. The passphrase is
     * used only when the record is encrypted.
     */
    public KeyPair restoreKeyPair(byte[] serialized, String passphrase) throws FormatException {
        Assert.notNull(serialized);
        Assert.notNull(passphrase);

        Record record = restoreRecord(serialized);

        try {
            if (record.isEncrypted()) {
                KeyFactory keyFactory = new KeyFactory(passphrase);
                record = record.decrypt(cipherFactory, keyFactory);
            }

            // The subclass builds the key specs and toKeyPair turns them into keys; its security
            // errors are wrapped as well.
            return restoreKeyPair(record).toKeyPair();
        } catch (IOException e) {
            throw new FormatException(e.getMessage());
        } catch (GeneralSecurityException e) {
            throw new FormatException(e.getMessage());
        }
    }

    protected abstract KeyPairSpec restoreKeyPair(Record record) throws IOException;

    protected abstract String getAlgorithm();

    /**
     * Any problem here, from a missing header to a wrong algorithm name, ends as an
     * IllegalArgumentException saying "bad format".
     */
    private Record restoreRecord(byte[] serialized) {
        try {
            String[] recordData = restoreRecordData(new String(serialized, ENCODING));

            Map comments = new HashMap();
            int startKeyIndex = restoreComments(recordData, comments);

            StringBuffer encodedKeyPairData = new StringBuffer();
            // The body lines are joined with no separators before decoding.
            for (int i = startKeyIndex; i < recordData.length; i++) encodedKeyPairData.append(recordData[i]);

            byte[] keyPairData = base64Coder.decode(encodedKeyPairData.toString().toCharArray());
            DataReader dataReader = new DataReader(new ByteArrayInputStream(keyPairData));
            // Two leading ints are read and discarded to reach the algorithm name.
            dataReader.readInt();
            dataReader.readInt();

            String algorithm = dataReader.readString();
            // The check is a substring test on the upper-cased name, so any name containing the
            // subclass's algorithm text passes.
            Assert.isTrue(algorithm.toUpperCase().indexOf(getAlgorithm()) != -1, "bad format");

            String encryptionAlgorithm = dataReader.readString();
            byte[] keyPairRawData = dataReader.readStringAsByteArray();

            return new Record(algorithm, encryptionAlgorithm, comments, keyPairRawData);
        } catch (Exception e) {
            throw new IllegalArgumentException("bad format");
        }
    }

    /**
     * Returns the lines between the header and the footer, with continued lines merged. The header
     * must be the first line, and the last merged line must start with the footer text.
     */
    private String[] restoreRecordData(String data) throws IOException {
        BufferedReader reader = new BufferedReader(new StringReader(data));

        String header = reader.readLine();
        Assert.isTrue(header.startsWith(START_LINE), "bad format");

        List lines = new ArrayList();
        String previousLine = null;

        for (String currentLine = reader.readLine(); currentLine != null; currentLine = reader.readLine()) {
            // a line ending with a backslash continues on the next line
            if (previousLine != null && previousLine.endsWith(NEXT_LINE_SIGN)) {
                // The previous entry is replaced by the previous line plus the current one, and
                // the backslash stays in the joined text: "x\" and "y" become "x\y". Because
                // previousLine then holds the joined line, a run of continued lines keeps merging
                // into one.
                lines.remove(lines.size() - 1);

                currentLine = new StringBuffer().append(previousLine).append(currentLine).toString();
            }

            lines.add(currentLine);
            previousLine = currentLine;
        }

        String footer = (String) lines.remove(lines.size() - 1);
        Assert.isTrue(footer.startsWith(STOP_LINE), "bad format");

        String[] recordData = new String[lines.size()];
        lines.toArray(recordData);

        return recordData;
    }

    /**
     * Treats each leading line that contains a colon as a comment: key and value are trimmed, the
     * value is empty when the colon ends the line, and a repeated key keeps its last value.
     * Returns the index of the first line with no colon, where the base64 body begins, since
     * base64 text never contains a colon.
     */
    private int restoreComments(String[] recordData, Map comments) {
        int i = 0;
        int sepPos = recordData[i].indexOf(KEY_SEPARATOR);

        while (i < recordData.length && sepPos >= 0) {
            comments.put(recordData[i].substring(0, sepPos).trim(), sepPos < recordData[i].length() - 1 ? recordData[i].substring(sepPos + 1).trim() : "");

            i++;
            sepPos = recordData[i].indexOf(KEY_SEPARATOR);
        }

        return i;
    }

    /**
     * Any two instances of the same concrete class are equal, since every instance is built the
     * same way; hashCode matches this by hashing the class.
     */
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        else if (obj == null)
            return false;
        else
            return getClass().equals(obj.getClass());
    }

    public int hashCode() {
        return getClass().hashCode();
    }

}
