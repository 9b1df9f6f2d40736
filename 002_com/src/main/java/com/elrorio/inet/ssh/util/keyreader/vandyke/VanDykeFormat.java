/*
 * Parses an unencrypted VanDyke SSH2 private key file into a KeyPair. restoreRecord strips the
 * BEGIN/END lines, collects the leading "key: value" lines into a map, Base64-decodes the rest and
 * splits the blob into public key, comment, private key and extra fields. Subclasses supply the
 * algorithm name and decode the two key blobs into a KeyPairSpec, whose toKeyPair gives the
 * result.
 */
package com.elrorio.inet.ssh.util.keyreader.vandyke;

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

public abstract class VanDykeFormat implements KeyPairFormat {

    private static final String START_LINE = "---- BEGIN VAN DYKE SSH2 PRIVATE KEY ----";
    private static final String STOP_LINE = "---- END VAN DYKE SSH2 PRIVATE KEY ----";

    private static final String KEY_SEPARATOR = ":";
    private static final String ENCODING = "US-ASCII";

    private final Base64 base64Coder = new Base64();

    /**
     * The passphrase is only checked for null, since encrypted records are refused. IO and
     * security errors are rethrown as FormatException with the same message, but format errors
     * from restoreRecord escape as IllegalArgumentException because that call sits outside the
     * try.
     */
    public KeyPair restoreKeyPair(byte[] data, String passphrase) throws FormatException {
        Record record;

        Assert.notNull(data);
        Assert.notNull(passphrase);

        record = restoreRecord(data);
        try {
            if (record.isEncrypted()) {
                throw new FormatException("cannot restore ecrypted keys");
            }
            return restoreKeyPair(record).toKeyPair();
        } catch (IOException e) {
            throw new FormatException(e.getMessage());
        } catch (GeneralSecurityException e) {
            throw new FormatException(e.getMessage());
        }
    }

    protected abstract KeyPairSpec restoreKeyPair(Record record) throws IOException;

    protected abstract String getAlgorithm();

    private Record restoreRecord(byte[] bytes) {
        DataReader in;
        Record record;
        String[] lines;
        HashMap comments;
        StringBuffer dataEncoded;
        int i;
        byte[] dataDecoded, publicKeyData, privateKeyData, extraData;
        String comment;

        Assert.notNull(bytes);

        try {
            lines = restoreRecordData(new String(bytes, ENCODING));

            comments = new HashMap();
            i = restoreComments(lines, comments);

            dataEncoded = new StringBuffer();
            for (; i < lines.length; i++) {
                dataEncoded.append(lines[i]);
            }

            // Only lines from index i onward, past the headers, are joined without separators and
            // decoded.
            dataDecoded = base64Coder.decode(dataEncoded.toString().toCharArray());
            in = new DataReader(new ByteArrayInputStream(dataDecoded));
            // Field boundaries come from each string's own length prefix, read in fixed order:
            // public blob, comment, private blob, extra.
            in.readInt(); // length
            publicKeyData = in.readStringAsByteArray();
            comment = in.readString();
            privateKeyData = in.readStringAsByteArray();
            extraData = in.readStringAsByteArray();

            record = new Record(getAlgorithm(), comment, comments, publicKeyData, privateKeyData, extraData);
        } catch (Exception e) {
            throw new IllegalArgumentException("bad format");
        }

        return record;
    }

    private String[] restoreRecordData(String src) throws IOException {
        BufferedReader reader;
        String line;
        List lines;

        reader = new BufferedReader(new StringReader(src));
        // startsWith allows trailing text after the start marker on the first line.
        Assert.isTrue(reader.readLine().startsWith(START_LINE), "bad format");

        lines = new ArrayList();
        line = reader.readLine();
        for (; line != null; ) {
            lines.add(line);
            line = reader.readLine();
        }
        // The last line must be the end marker and is removed, so the returned array holds only
        // headers and Base64 body.
        Assert.isTrue(((String) lines.remove(lines.size() - 1)).startsWith(STOP_LINE), "bad format");
        return (String[]) lines.toArray(new String[lines.size()]);
    }

    // reads leading "key: value" header lines and returns the index of the first data line
    private int restoreComments(String[] src, Map dst) {
        int i, diffIndex;

        i = 0;
        diffIndex = src[i].indexOf(KEY_SEPARATOR);
        for (; i < src.length && diffIndex >= 0; i++, diffIndex = src[i].indexOf(KEY_SEPARATOR)) {
            // Example: "Comment: my key" stores Comment -> "my key", while "Subject:" stores
            // Subject -> "" because the colon is the last character.
            dst.put(src[i].substring(0, diffIndex).trim(), diffIndex < src[i].length() - 1 ? src[i].substring(diffIndex + 1).trim() : "");
        }
        return i;
    }

    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        // Formats compare by concrete class only, so two RSAFormat objects are equal while an
        // RSAFormat and a DSAFormat are not.
        return this.getClass().equals(obj.getClass());
    }

    public int hashCode() {
        return getClass().hashCode();
    }
}
