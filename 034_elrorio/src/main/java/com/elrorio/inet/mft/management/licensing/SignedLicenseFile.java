package com.elrorio.inet.mft.management.licensing;

import com.elrorio.DigitalSigner;
import com.elrorio.crypto.Signer;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SignedLicenseFile implements LicenseStore {

    private final static String empty = "";
    private final static String dateFormat = xorToString(toXorChars(""));
    private final static String noHostMarker = xorToString(toXorChars(""));
    private final static String noExpirationMarker = xorToString(toXorChars(""));
    private final static String encoding = xorToString(toXorChars(""));
    private final static String assertionMessage = xorToString(toXorChars(""));

    private final File file;
    private final Signer signer;

    public SignedLicenseFile(final File file, final Signer signer) {
        Assert.notNull(file);
        this.file = file;
        Assert.notNull(signer);
        this.signer = signer;
    }

    public SignedLicenseFile(final String path, final PublicKey publicKey, final PrivateKey privateKey) {
        this(new File(path), new DigitalSigner(publicKey, privateKey));
    }

    public void write(final License license) throws IOException {
        final String serialized = serialize(license);
        final byte[] signed = signer.sign(StringTools.encode(serialized, encoding));
        final OutputStream outputStream = new FileOutputStream(file);
        try {
            outputStream.write(StringTools.encode(
                    serialized + HexFormat.formatData(signed), encoding));
        } finally {
            IOTools.close(outputStream);
        }
    }

    public License read() throws IOException {
        final FileInputStream inputStream = new FileInputStream(file);
        final byte[] bytes = new byte[(int) file.length()];
        try {
            IOTools.read(bytes, inputStream);
            return parse(StringTools.decode(bytes, encoding));
        } finally {
            IOTools.close(inputStream);
        }
    }

    /**
     * Returns the given license as a string ready to be signed.
     *
     * @return the license's string representation.
     */
    private String serialize(final License license) {
        final StringBuffer buffer = new StringBuffer();
        buffer.append(license.getProduct());
        buffer.append(empty);
        buffer.append(license.getOwner());
        buffer.append(empty);
        buffer.append(license.getType());
        buffer.append(empty);
        buffer.append(license.getHost() != null ? license.getHost() : noHostMarker);
        buffer.append(empty);
        buffer.append(license.getExpirationDate() != null ? new SimpleDateFormat(dateFormat).format(
                license.getExpirationDate()) : noExpirationMarker);
            buffer.append(empty);
        return buffer.toString();
    }

    /**
     * Creates an {@link License} instance given a signed license string.
     *
     * @param signed signed license.
     * @return created {@link License} instance.
     * @throws LicenseException if the input string cannot be parsed or its signature
     *                          cannot be verified over the rest of the input string.
     */
    private License parse(final String signed) throws LicenseException {
        Assert.isValidString(signed);
        try {
            final String[] tokens = StringTools.split(signed, empty, false);
            final String product = tokens[0];
            final String owner = tokens[1];
            final String type = tokens[2];
            final String host = !tokens[3].equalsIgnoreCase(noHostMarker) ? tokens[3] : null;
            final String expirationDate = tokens[4];
            final Date date = !expirationDate.equalsIgnoreCase(noExpirationMarker) ? new SimpleDateFormat(dateFormat).parse(
                    expirationDate) : null;

            final String signature = tokens[5];
            final License license = new License(product, owner, type, host, date);
            Assert.isTrue(signer.verify(StringTools.encode(serialize(license), encoding),
                    HexFormat.parseData(signature)), assertionMessage);
            return license;
        } catch (Exception e) {
            throw new LicenseException(e.getMessage());
        }
    }
    private static char[] toXorChars(String encrypted) {
        char[] chars = encrypted.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\\';
        }
        return chars;
    }

    private static String xorToString(char[] obfuscated) {
        String value = new String(obfuscated);
        char[] chars = value.toCharArray();
        for (int i = 0, n = chars.length; i < n; ++i) {
            char cryptKey;
            switch (i % 5) {
                case 0:
                    cryptKey = '3';
                    break;
                case 1:
                    cryptKey = '5';
                    break;
                case 2:
                    cryptKey = 'T';
                    break;
                case 3:
                    cryptKey = 26;
                    break;
                default:
                    cryptKey = '\\';
            }
            chars[i] ^= cryptKey;
        }
        return new String(chars).intern();
    }
}
