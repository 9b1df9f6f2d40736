/*
 * Reads a PEM-armoured private key in the traditional layout and leaves the algorithm-specific DER
 * parsing to subclasses such as RSAFormat and DSAFormat. The public restoreKeyPair decodes the
 * text as US-ASCII, checks the BEGIN and END lines for the subclass's algorithm, reads the
 * Proc-Type and DEK-Info headers, and base64-decodes the body into a Record. An encrypted record
 * is decrypted with a KeyFactory built from the passphrase and the header IV. The subclass then
 * builds a KeyPairSpec from the plain bytes, and that spec becomes the KeyPair.
 */
package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.KeyPairFormat;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.inet.util.Base64;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.List;

public abstract class OpenSSHFormat implements KeyPairFormat {

    private final static String START_LINE_PREFIX = "-----BEGIN ";
    private final static String STOP_LINE_PREFIX = "-----END ";
    private final static String LINE_SUFFIX = " PRIVATE KEY-----";
    private final static String KEY_SEPARATOR = ":";
    private final static String PROC_TYPE_FIELD = "Proc-Type:";
    private final static String DEK_INFO_FIELD = "DEK-Info:";
    private final static String DATA_SEPARATOR = ",";
    private final static String ENCODING = "US-ASCII";

    private final Base64 base64Coder;
    private final CipherFactory cipherFactory;

    /**
     * Each instance registers only DES-EDE3-CBC with a 24-byte key, so any other DEK-Info cipher
     * fails the lookup. With NoPadding, any trailing padding bytes stay in the plain body, and the
     * subclasses never read them.
     */
    protected OpenSSHFormat() {
        base64Coder = new Base64();
        cipherFactory = new CipherFactory();
        cipherFactory.add("DES-EDE3-CBC", "DESede/CBC/NoPadding", 24);
    }

    /**
     * Errors in the armour and headers come out of restoreRecord as IllegalArgumentException,
     * because it runs outside the try; stream and JCA errors become FormatException. Because
     * decryption uses NoPadding, a wrong passphrase usually does not fail during decryption but
     * shows up as bad lengths or integers in the DER parse.
     */
    public KeyPair restoreKeyPair(byte[] preKeyPairData, String passphrase) throws FormatException {
        Assert.notNull(preKeyPairData);
        Assert.notNull(passphrase);

        Record record = restoreRecord(preKeyPairData);
        try {
            if (record.isEncrypted()) {
                KeyFactory keyFactory = new KeyFactory(passphrase, record.getIv());
                record = record.decrypt(cipherFactory, keyFactory);
            }
            return restoreKeyPair(record).toKeyPair();
        }
        catch (IOException e) {
            throw new FormatException(e.getMessage());
        }
        catch (GeneralSecurityException e) {
            throw new FormatException(e.getMessage());
        }
    }

    protected abstract String getAlgorithm();

    protected abstract KeyPairSpec restoreKeyPair(Record decrypt) throws IOException;

    private Record restoreRecord(byte[] preKeyPairData) {
        try {
            String[] recordData = restoreRecordData(new String(preKeyPairData, ENCODING));

            String procTypeFieldValue = getFieldValue(PROC_TYPE_FIELD, recordData);
            String procTypeFieldValues[] = StringTools.split(procTypeFieldValue, DATA_SEPARATOR, false);
            // From "Proc-Type: 4,ENCRYPTED" the part before the comma, "4", is kept; with fewer
            // than two parts the value is empty.
            String procType = (procTypeFieldValues.length >= 2 ? procTypeFieldValues[0] : "");

            String dekInfoFiledValue = getFieldValue(DEK_INFO_FIELD, recordData);
            String dekInfoFieldValues[] = StringTools.split(dekInfoFiledValue, DATA_SEPARATOR, false);
            // From a DEK-Info value such as DES-EDE3-CBC followed by a comma and hex digits, the
            // cipher name and the hex IV are taken. Without both parts, the record is treated as
            // plain and given an empty IV.
            String encryptionAlgorithm = (dekInfoFieldValues.length >= 2 ? dekInfoFieldValues[0] : Record.NO_ENCRYPTION);
            byte[] iv = (dekInfoFieldValues.length >= 2 ? createIv(dekInfoFieldValues[1].trim()) : new byte[0]);

            byte[] keyPairData = restoreKeyPairData(recordData);

            return new Record(getAlgorithm(), procType, encryptionAlgorithm, iv, keyPairData);
        }
        catch (Exception e) {
            throw new IllegalArgumentException("bad format");
        }
    }

    private String[] restoreRecordData(String preKeyPairData) throws IOException {
        BufferedReader reader = new BufferedReader(new StringReader(preKeyPairData));
        Assert.isTrue(reader.readLine().startsWith(START_LINE_PREFIX + getAlgorithm() + LINE_SUFFIX), "bad format");

        List recordData = new ArrayList();
        for (String s = reader.readLine(); s != null; s = reader.readLine()) {
            recordData.add(s);
        }

        // The last line read must be the END line, so a blank or extra line after it is rejected.
        // When nothing follows the BEGIN line, remove fails and the error becomes "bad format".
        Assert.isTrue(((String) recordData.remove(recordData.size() - 1)).startsWith(STOP_LINE_PREFIX + getAlgorithm() + LINE_SUFFIX), "bad format");
        return (String[]) recordData.toArray(new String[recordData.size()]);
    }

    private String getFieldValue(String fieldName, String[] recordData) {
        String fieldValue = "";
        for (int i = 0; i < recordData.length; i++) {
            if (recordData[i].startsWith(fieldName)) {
                fieldValue = recordData[i].substring(fieldName.length()).trim();
                break;
            }
        }
        return fieldValue;
    }

    /**
     * Each pair of hex digits becomes one byte, so "0A1B" gives 0x0A, 0x1B; a string of odd length
     * fails in substring.
     */
    private byte[] createIv(String dekInfoFiledValue) {
        byte[] result = new byte[dekInfoFiledValue.length() / 2];
        for (int i = 0; i < dekInfoFiledValue.length(); i += 2) {
            result[i / 2] = (byte) Integer.parseInt(dekInfoFiledValue.substring(i, i + 2), 16);
        }
        return result;
    }

    private byte[] restoreKeyPairData(String[] recordData) {
        int lineNum = 0;
        // Leading lines that contain a colon count as headers. From the first line without one,
        // every line, including a blank separator, is appended to the base64 text.
        while (lineNum < recordData.length && recordData[lineNum].indexOf(KEY_SEPARATOR) >= 0) {
            lineNum++;
        }
        StringBuffer data = new StringBuffer();
        for (; lineNum < recordData.length; lineNum++) {
            data.append(recordData[lineNum]);
        }
        return base64Coder.decode(data.toString().toCharArray());
    }

    /**
     * Instances carry no settings of their own, so any two of the same concrete class are equal,
     * and hashCode follows the class.
     */
    public boolean equals(Object obj) {
        return (this == obj ||
                obj != null && getClass().equals(obj.getClass()));
    }

    public int hashCode() {
        return getClass().hashCode();
    }
}
