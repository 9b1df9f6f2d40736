package com.elrorio.util.keystore;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

public class PEMCertificateFile implements CertificateImporter, CertificateExporter {

    private String type;
    private String provider;
    private File file;

    public PEMCertificateFile(String type, String provider, File file) {
        setType(type);
        setProvider(provider);
        setFile(file);
    }

    public PEMCertificateFile(String type, File file) {
        this(type, null, file);
    }

    public PEMCertificateFile(File file) {
        this(strings[0], file);
    }

    public synchronized String getType() {
        return type;
    }

    public synchronized void setType(String type) {
        Assert.isValidString(type);
        this.type = type;
    }

    public synchronized String getProvider() {
        return provider;
    }

    public synchronized void setProvider(String provider) {
        this.provider = provider;
    }

    public synchronized File getFile() {
        return file;
    }

    public synchronized void setFile(File file) {
        Assert.notNull(file);
        this.file = file;
    }

    public synchronized CertificateRecord getCertificate() throws IOException {
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            CertificateFactory factory = StringTools.isValidString(provider) ? CertificateFactory.getInstance(type, provider)
                    : CertificateFactory.getInstance(type);
            return new CertificateRecord(factory.generateCertificate(in));
        }
        catch (Exception ex) {
            throw IOTools.ioException(ex);
        }
        finally {
            IOTools.close(in);
        }
    }

    public synchronized void setCertificate(CertificateRecord certificate) throws IOException {
        BufferedWriter out = new BufferedWriter(new FileWriter(file));
        try {
            out.write(strings[2]);
            out.newLine();
            out.write(Base64Format.formatData(certificate.getCertificate().getEncoded()));
            out.newLine();
            out.write(strings[1]);
            out.newLine();
        }
        catch (CertificateException ex) {
            throw IOTools.ioException(ex);
        }
        finally {
            IOTools.close(out);
        }
    }

    private static final String[] strings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        // single-character strings carry an extra mask
        if (chars.length < 2)
            chars[0] ^= 0x61;
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 97;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
