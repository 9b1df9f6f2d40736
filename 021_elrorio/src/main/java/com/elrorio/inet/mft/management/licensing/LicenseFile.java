package com.elrorio.inet.mft.management.licensing;

import com.elrorio.KeyPairSigner;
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

public class LicenseFile implements LicenseStore {
    private static final String dateFormat = xorToString(toXorChars(""));
    private static final String charset = xorToString(toXorChars(""));
    private static final String noHostMarker = xorToString(toXorChars(""));
    private static final String noDateMarker = xorToString(toXorChars(""));
    private static final String emptyString = "";
    private final File licenseFile;
    private final Signer signer;
    private static final String signatureError = xorToString(toXorChars(""));

    public LicenseFile(File file, final Signer signer) {
        Assert.notNull(file);
        this.licenseFile = file;

        Assert.notNull(signer);
        this.signer = signer;
    }

    public LicenseFile(String filename, PublicKey publicKey, PrivateKey privateKey) {
        this(new File(filename), new KeyPairSigner(publicKey, privateKey));
    }

    public void write(License license) throws IOException {
        String description = serialize(license);
        byte[] signature = signer.sign(StringTools.encode(description, charset));
        
        OutputStream output = new FileOutputStream(licenseFile);
        try {
            output.write(StringTools.encode(description + HexFormat.formatData(signature), charset));
        } finally {
            IOTools.close(output);
        }
    }

    public License read() throws IOException {
        FileInputStream input = new FileInputStream(licenseFile);
        byte[] bytes = new byte[(int) licenseFile.length()];

        try {
            IOTools.read(bytes, input);
            return parseLicense(StringTools.decode(bytes, charset));
            
        } finally {
            IOTools.close(input);
        }
    }

    private String serialize(License license) {
        StringBuffer description = new StringBuffer();

        description.append(license.getProduct());
        description.append(emptyString);
        description.append(license.getOwner());
        description.append(emptyString);
        description.append(license.getType());
        description.append(emptyString);
        description.append(license.getHost() != null ? license.getHost() : noHostMarker);
        description.append(emptyString);
        description.append(license.getExpirationDate() != null ? new SimpleDateFormat(dateFormat).format(license.getExpirationDate()) : noDateMarker);
        description.append(emptyString);

        return description.toString();
    }

    private License parseLicense(String expression) throws LicenseException {
        Assert.isValidString(expression);

        try {
            String[] tokens = StringTools.split(expression, emptyString, false);
            String product = tokens[0];
            String owner = tokens[1];
            String type = tokens[2];
            String host = !tokens[3].equalsIgnoreCase(noHostMarker) ? tokens[3] : null;
            String date = tokens[4];
            Date expirationDate = !date.equalsIgnoreCase(noDateMarker) ? new SimpleDateFormat(dateFormat).parse(date) : null;
            String signature = tokens[5];

            License license = new License(product, owner, type, host, expirationDate);
            Assert.isTrue(signer.verify(StringTools.encode(serialize(license), charset), HexFormat.parseData(signature)), signatureError);

            return license;

        } catch (Exception ex) {
            throw new LicenseException(ex.getMessage());
        }
    }

    // Decoding helpers for the obfuscated string constants.
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\u0011';
        }
        return chars;
    }

    private static String xorToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int xorChar;
            switch (i % 5) {
                case 0: xorChar = 91; break;
                case 1: xorChar = 25; break;
                case 2: xorChar = 31; break;
                case 3: xorChar = 32; break;
                default: xorChar = 17;
            }
            chars[i] ^= xorChar;
        }
        return new String(chars).intern();
    }
}
