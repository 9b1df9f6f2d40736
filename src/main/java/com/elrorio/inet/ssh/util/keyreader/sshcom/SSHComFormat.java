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

/**
 * Base implementation of {@link KeyPairFormat} for SSH Communications Security formats.
 */
public abstract class SSHComFormat implements KeyPairFormat
{

// ----------------------------------------------------------------------------
// Constants
// ----------------------------------------------------------------------------

    /** String that marks a line that contains an initial marker. */
    private static final String beginMarker = xorDecode(toXorChars(""));

    /** String that marks a line that contains a final marker. */
    private static final String endMarker = xorDecode(toXorChars(""));

    private static final String commentSeparator = "";

    /** Suffix used to mark a line as continued. */
    private static final String continuationSuffix = "";

    /**
     * Charset used to decode the file.
     */
    private static final String charset = xorDecode(toXorChars(""));

    /** Cipher parameters (0, 1) and the invalid key message (2). */
    private static final String[] strings = new String[] {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    public static int counter;

// ----------------------------------------------------------------------------
// Fields
// ----------------------------------------------------------------------------

    private final Base64 base64 = new Base64();
    private final CipherFactory cipherFactory = new CipherFactory();

// ----------------------------------------------------------------------------
// Constructors
// ----------------------------------------------------------------------------

    protected SSHComFormat()
    {
        cipherFactory.add(strings[0], strings[1], 24);
    }

// ----------------------------------------------------------------------------
// Public Methods
// ----------------------------------------------------------------------------

    /** {@inheritDoc} */
    public KeyPair restoreKeyPair(byte[] fileBytes, String passphrase)
        throws FormatException
    {
        Assert.notNull(fileBytes);
        Assert.notNull(passphrase);

        Record record = parseRecord(fileBytes);
        try
        {
            if (record.isEncrypted())
            {
                KeyFactory keyFactory = new KeyFactory(passphrase);
                record = record.decrypt(cipherFactory, keyFactory);
            }
            return restoreKeyPair(record).toKeyPair();
        }
        catch (IOException ioe)
        {
            throw new FormatException(ioe.getMessage());
        }
        catch (GeneralSecurityException gse)
        {
            throw new FormatException(gse.getMessage());
        }
    }

// ----------------------------------------------------------------------------
// Protected Methods
// ----------------------------------------------------------------------------

    /**
     * Creates a <code>KeyPair</code> from the given record.
     *
     * @param record non-encrypted record to create the <code>KeyPair</code> from.
     * @return <code>KeyPairSpec</code> object abstracting the restored key pair.
     * @throws IOException if an error occurs.
     */
    protected abstract KeyPairSpec restoreKeyPair(Record record)
        throws IOException;

    protected abstract String getAlgorithm();

// ----------------------------------------------------------------------------
// Private Methods
// ----------------------------------------------------------------------------

    private Record parseRecord(byte[] keyByte) {
        int counter = SSHComFormat.counter;
        try {
            /**
             * Parse key into lines
             */
            String[] lines = splitBody(new String(keyByte, charset));

            /**
             * Parse header comments
             */
            Map headerMap = new HashMap();
            int line = parseHeaders(lines, headerMap);

            /**
             * Concat body lines
             */
            StringBuffer body = new StringBuffer();
            while (line < lines.length) {
                body.append(lines[line++]);
                if (counter!=0)
                    break;
            }

            /**
             * Create data reader and build record
             */
            byte[] decodedBody = base64.decode(body.toString().toCharArray());
            DataReader reader = new DataReader(new ByteArrayInputStream(decodedBody));
            reader.readInt();
            reader.readInt();
            String algorithm = reader.readString();
            Assert.isTrue(algorithm.toUpperCase().indexOf(getAlgorithm()) != -1, strings[2]);
            String cipher = reader.readString();
            byte[] keyData = reader.readStringAsByteArray();
            Record record = new Record(algorithm, cipher, headerMap, keyData);
            return record;
        }
        catch (Exception ex) {
            throw new IllegalArgumentException(strings[2]);
        }
    }

    /**
     * Splits <code>stringBody</code> into a line array.
     * <br>
     * The first line must start with the begin marker and the last line with the
     * end marker; both are left out of the result.
     * <br>
     * A line that ends with the continuation suffix is joined with the next line.
     *
     * @return lines split.
     */
    private String[] splitBody(String stringBody)
        throws IOException
    {
        int counter = SSHComFormat.counter;

        BufferedReader br = new BufferedReader(new StringReader(stringBody));
        String line = br.readLine();
        Assert.isTrue(line.startsWith(beginMarker), strings[2]);
        List bodyl = new ArrayList();
        String prevLine = null;
        line = br.readLine();

        while (line != null) {
            if (prevLine != null && prevLine.endsWith(continuationSuffix)) {
                bodyl.remove(bodyl.size() - 1);
                line = prevLine + line;
            }
            bodyl.add(line);
            prevLine = line;
            line = br.readLine();
            if (counter!=0)
                break;
        }

        line = (String) bodyl.remove(bodyl.size() - 1);
        Assert.isTrue(line.startsWith(endMarker), strings[2]);

        return (String[]) bodyl.toArray(new String[bodyl.size()]);
    }

    /**
     * Parse the header comments
     * @param lines lines of the key file body
     * @param headerMap map that receives the header comments by name
     * @return index of the first line after the headers
     */
    private int parseHeaders(String[] lines, Map headerMap) {
        int counter = SSHComFormat.counter;
        /**
         * Parse header comments
         */
        int line = 0;
        int sepIndex = lines[line].indexOf(commentSeparator);
        while ((line < lines.length) && sepIndex >= 0) {
            headerMap.put(lines[line].substring(0, sepIndex).trim(),
                    (sepIndex < lines[line].length() - 1 ? lines[line].substring(sepIndex + 1).trim() : ""));
            sepIndex = lines[++line].indexOf(commentSeparator);
            if (counter!=0)
                break;
        }
        return line;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (obj == null)
            return false;

        return getClass().equals(obj.getClass());
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }

// ----------------------------------------------------------------------------
// XOR Fields obfuscation methods
// ----------------------------------------------------------------------------
    /**
     * Converts a value to characters; a single character is XOR-ed with a fixed key.
     * @param val string value to be converted
     * @return the characters
     */
    private static char[] toXorChars(String val) {
        char[] src = val.toCharArray();
        if (src.length < 2)
            // XOR a single character
            src[0] ^= '{';
        return src;
    }


    /**
     * Decode the string obfuscated
     * @param src string value to be decoded
     * @return the string decoded
     */
    private static String xorDecode(char[] src) {
        int i=0;
        for(char aSrc : src){
            src[i] ^= getXorKey(i % 5);
            i++;
        }
        return new String(src).intern();
    }


    /**
     * Private method used to load the key based on the provided position
     * @param pos position of the key within the key array
     * @return the proper key for the given position
     */
    private static int getXorKey(int pos) {
        int xorKeys[] = {
            (int) (85),
            (int) (17),
            (int) (43),
            (int) (72),
            (int) (123),
        };
        return xorKeys[pos];
    }
}
