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
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

public class PEMCertificateFile implements CertificateImporter, CertificateExporter {


    private static final String[] markers = new String[]{
        decodeString(prepareKey("")),
        decodeString(prepareKey("")),
        decodeString(prepareKey(""))
    };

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
        this(markers[2], file);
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
        BufferedInputStream bufferedInputStream = new BufferedInputStream(
                new FileInputStream(file)
        );
        try {
            CertificateFactory certificateFactory = StringTools.isValidString(provider) ? CertificateFactory.getInstance(
                    type,
                    provider
            ) : CertificateFactory.getInstance(type);
            Certificate certificate = certificateFactory.generateCertificate(bufferedInputStream);
            return new CertificateRecord(certificate);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        } finally {
            IOTools.close(bufferedInputStream);
        }
    }

    public synchronized void setCertificate(CertificateRecord certificateRecord) throws IOException {
        BufferedWriter output = new BufferedWriter(
                new FileWriter(file)
        );
        try {
            output.write(markers[0]);
            output.newLine();
            byte[] encoded = certificateRecord.getCertificate().getEncoded();
            output.write(Base64Format.formatData(encoded));
            output.newLine();
            output.write(markers[1]);
            output.newLine();
        } catch (CertificateException e) {
            throw IOTools.ioException(e);
        } finally {
            IOTools.close(output);
        }
    }

    private static char[] prepareKey(String key) {
        char[] chars = key.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 87;
        }
        return chars;
    }

    // reverses the XOR masking of a string constant
    private static String decodeString(char[] chars) {
        char[] clearText = chars;
        int length = clearText.length;
        for (int i = 0; i < length; i++) {
            switch (i % 5) {
                case 0:
                    clearText[i] ^= 127;
                    break;
                case 1:
                    clearText[i] ^= 89;
                    break;
                case 2:
                    clearText[i] ^= 76;
                    break;
                case 3:
                    clearText[i] ^= 90;
                    break;
                default:
                    clearText[i] ^= 87;
            }
        }
        return new String(clearText).intern();
    }

}
