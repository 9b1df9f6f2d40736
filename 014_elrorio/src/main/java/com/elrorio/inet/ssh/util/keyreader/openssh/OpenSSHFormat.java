package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.util.Checks;
import com.elrorio.util.StringUtil;
import com.elrorio.inet.proxy.Base64Decoder;
import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.KeyPairFormat;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.List;

public abstract class OpenSSHFormat implements KeyPairFormat {

    /**
     * Constructor for the <code>OpenSSHFormat</code> class.
     */
    protected OpenSSHFormat(){
        cipherFactory.add(constants[0], constants[1], 24);
    }

    /**
     * Constructs a <code>KeyPair</code> from the <code>key</code>
     * and <code>passphrase</code> arguments.
     *
     * @param   key The bytes contarining the encoded key. It should be in
     *     the OpenSSL PEM format
     * @param   passphrase The password for encrypted keys.
     * @return The <code>KeyPair</code> instance recovered from the <code>byte[]</code>.
     * @exception   com.elrorio.inet.ssh.util.keyreader.FormatException In oder
     *     to indicate operational error.
     */
    public KeyPair restoreKeyPair(byte[] key, String passphrase) throws FormatException{
        Checks.checkNotNull(key);
        Checks.checkNotNull(passphrase);

        Record record = parseRecord(key);

        try {
            if (record.isEncrypted()) {// decrypt record if needed
                KeyFactory keyFactory = new KeyFactory(passphrase, record.getIv());
                record = record.decrypt(cipherFactory, keyFactory);
            }
            /*
             *  get the key pair spec (from the
             * record) and convert it to the resulting KeyPair
             */

            return restoreKeyPair(record).toKeyPair();
        } catch (IOException ex) {
            throw new FormatException(ex.getMessage());
        } catch (GeneralSecurityException ex) {
            throw new FormatException(ex.getMessage());
        }
    }

    /**
     * Returns the encoding algorithm.
     *
     * @return The encoding algorithm.
     */
    protected abstract String getAlgorithm();

    /**
     * Restores the <code>KeyPairSpec</code> instance from the record.
     *
     * @param recordIn the record holding the binary key material.
     * @return The <code>KeyPairSpec</code> instance.
     * @throws IOException if malformed data is encountered.
     */
    protected abstract KeyPairSpec restoreKeyPair(Record recordIn) throws IOException;

    /**
     * Util method parses record from byte array.
     *
     * @param bytes the record as byte array.
     * @return parsed record
     */
    private Record parseRecord(final byte[] bytes) {
        try {
            final String content = new String(bytes, textCharset);
            final String[] lines = extractBodyLines(content);

            final String[] encryptionToken = StringUtil.split(
                    findValue(encryptionHeader, lines),
                    zeroString, false);

            String encryption;
            String cipherAlgorithm;
            byte[] cipherIv;

            encryption = (encryptionToken.length < 2) ? zeroString : encryptionToken[0];

            final String[] cipherInfoToken = StringUtil.split(
                    findValue(cipherInfoHeader, lines),
                    zeroString,
                    false);

            cipherAlgorithm = (cipherInfoToken.length < 2) ? constants[3] : cipherInfoToken[0];

            cipherIv = (cipherInfoToken.length < 2) ? new byte[0] : hexToBytes(cipherInfoToken[1].trim());

            final byte[] encoded = decodeBodyLines(lines);

            return new Record(getAlgorithm(), encryption, cipherAlgorithm, cipherIv, encoded);
        } catch (Exception ex) {
            throw new IllegalArgumentException(constants[2]);
        }
    }

    /**
     * Method extract base64 encoded body lines.
     *
     * @param content string representation of record file content.
     * @return lines containing base64 encoded body
     * @throws IOException if error occurred
     */
    private String[] extractBodyLines(String content) throws IOException{

        BufferedReader reader = new BufferedReader(new StringReader(content));
        Checks.checkArgument(reader.readLine().startsWith(beginPrefix + getAlgorithm() + markerSuffix), constants[2]);

        List bodyLines = new ArrayList();
        String bodyLine = reader.readLine();

        while (bodyLine != null) {
            bodyLines.add(bodyLine);
            bodyLine = reader.readLine();
        }

        Checks.checkArgument(
                ((String) bodyLines.remove(bodyLines.size() - 1)).startsWith(endPrefix + getAlgorithm() + markerSuffix),
                constants[2]);

        return (String[]) bodyLines.toArray(new String[bodyLines.size()]);
    }

    /**
     * Finds key's value from the given lines set ( Map emulation )
     *
     * @param key keys name
     * @param lines all lines
     * @return key's value found
     */
    private String findValue(String key, String[] lines) {

        for (int i = 0; i < lines.length; i++) {
            if (lines[i].startsWith(key)) {
                return lines[i].substring(key.length()).trim();
            }
        }

        return zeroString;
    }

    /**
     * Converts hex value to byte array value.
     *
     * @param value hex value.
     * @return converted value
     */
    private byte[] hexToBytes(String value) {
        byte[] bytes = new byte[value.length() / 2];

        for(int i = 0; i < value.length(); i += 2) {
            bytes[i / 2] = (byte) Integer.parseInt(value.substring(i, i + 2), 16);
        }

        return bytes;
    }

    // Skips the leading header lines and decodes the remaining lines.
    private byte[] decodeBodyLines(String[] bodyLines) {
        StringBuffer buf = new StringBuffer();

        boolean found = false;
        int i = 0;

        for(; i < bodyLines.length; i++) {
            found = (bodyLines[i].indexOf("") >= 0);
            if (!found) {
                break;
            }
        }

        while (i < bodyLines.length) {
            buf.append(bodyLines[i]);
            i++;
        }

        return decoder.decode(buf.toString().toCharArray());
    }

    /**
     * Compares <code>this<code> with the specified <code>Object</code> for equality.
     *
     * @return  <code>true</code> if and only if the specified <code>Object</code> is <code>this</code>
     *          or is a <code>OpenSSHFormat</code> instance having the same class as <code>this</code>.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null) {
            return false;
        }

        return getClass().equals(o.getClass());
    }

    private final static String cipherInfoHeader;

    private final static String beginPrefix;

    private final static String endPrefix;

    private final static String zeroString = "";

    private final static String markerSuffix;

    private final static String encryptionHeader;

    private final CipherFactory cipherFactory = new CipherFactory();

    private final static String textCharset;

    private final static String [] constants = new String[4];
    private final Base64Decoder decoder = new Base64Decoder();
	public static boolean checkFlag = false;

    // decodes the string constants
    static {

        char [] temp;

        temp = "".toCharArray();

        for( int i = 0, len = temp.length; i < len; i++) {
            temp[i] ^= ((i % 5) == 0 ? 81: ((i % 5) == 1 ? 45: ((i % 5) == 2 ? 83: ((i % 5) == 3 ? 92: 15))));
        }

        endPrefix = (new String(temp)).intern();


        temp = "".toCharArray();

        for( int i = 0, len = temp.length; i < len; i++) {
            temp[i] ^= ((i % 5) == 0 ? 81: ((i % 5) == 1 ? 45: ((i % 5) == 2 ? 83: ((i % 5) == 3 ? 92: 15))));
        }

        textCharset = (new String(temp)).intern();


        temp = "".toCharArray();

        for( int i = 0, len = temp.length; i < len; i++) {
            temp[i] ^= ((i % 5) == 0 ? 81: ((i % 5) == 1 ? 45: ((i % 5) == 2 ? 83: ((i % 5) == 3 ? 92: 15))));
        }

        cipherInfoHeader = (new String(temp)).intern();


        temp = "".toCharArray();

        for( int i = 0, len = temp.length; i < len; i++) {
            temp[i] ^= ((i % 5) == 0 ? 81: ((i % 5) == 1 ? 45: ((i % 5) == 2 ? 83: ((i % 5) == 3 ? 92: 15))));
        }

        markerSuffix = (new String(temp)).intern();


        temp = "".toCharArray();

        for( int i = 0, len = temp.length; i < len; i++) {
            temp[i] ^= ((i % 5) == 0 ? 81: ((i % 5) == 1 ? 45: ((i % 5) == 2 ? 83: ((i % 5) == 3 ? 92: 15))));
        }

        encryptionHeader = (new String(temp)).intern();


        temp = "".toCharArray();

        for( int i = 0, len = temp.length; i < len; i++) {
            temp[i] ^= ((i % 5) == 0 ? 81: ((i % 5) == 1 ? 45: ((i % 5) == 2 ? 83: ((i % 5) == 3 ? 92: 15))));
        }

        beginPrefix = (new String(temp)).intern();

        temp = "".toCharArray();

        for( int i = 0, len = temp.length; i < len; i++) {
            temp[i] ^= ((i % 5) == 0 ? 81: ((i % 5) == 1 ? 45: ((i % 5) == 2 ? 83: ((i % 5) == 3 ? 92: 15))));
        }

        constants[0] = (new String(temp)).intern();


        temp = "".toCharArray();

        for( int i = 0, len = temp.length; i < len; i++) {
            temp[i] ^= ((i % 5) == 0 ? 81: ((i % 5) == 1 ? 45: ((i % 5) == 2 ? 83: ((i % 5) == 3 ? 92: 15))));
        }

        constants[1] = (new String(temp)).intern();

        temp = "".toCharArray();

        for( int i = 0, len = temp.length; i < len; i++) {
            temp[i] ^= ((i % 5) == 0 ? 81: ((i % 5) == 1 ? 45: ((i % 5) == 2 ? 83: ((i % 5) == 3 ? 92: 15))));
        }

        constants[2] = (new String(temp)).intern();

        temp = "".toCharArray();

        for( int i = 0, len = temp.length; i < len; i++) {
            temp[i] ^= ((i % 5) == 0 ? 81: ((i % 5) == 1 ? 45: ((i % 5) == 2 ? 83: ((i % 5) == 3 ? 92: 15))));
        }

        constants[3] = (new String(temp)).intern();
    }

    public int hashCode() {
        return getClass().hashCode();
    }
}
