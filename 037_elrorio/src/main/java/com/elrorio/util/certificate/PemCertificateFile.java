package com.elrorio.util.certificate;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

public class PemCertificateFile implements CertificateReader2, CertificateReader{

    private String certificateType;
    private String provider;
    private File file;

    public PemCertificateFile(String certificateType, String provider, File file) {
        setCertificateType(certificateType);
        setProvider(provider);
        setFile(file);
    }

    public PemCertificateFile(String certificateType, File file) {
        this(certificateType, null, file);
    }

    public PemCertificateFile(File file) {
        this(strings[2], file);
    }

    public synchronized String getCertificateType() {
        return certificateType;
    }

    public synchronized void setCertificateType(String certificateType) {
        Assert.isValidString(certificateType);
        this.certificateType = certificateType;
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

    @Override
    public synchronized CertificateHolder readCertificate() throws IOException {
        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));

        try {
            CertificateFactory cf =
                StringUtil.isNotBlank(provider)
                    ? CertificateFactory.getInstance(certificateType, provider)
                    : CertificateFactory.getInstance(certificateType);
            return new CertificateHolder(cf.generateCertificate(bis));
        } catch (Exception e) {
            throw StreamUtils.wrapException(e);
        } finally {
            StreamUtils.closeQuietly(bis);
        }
    }

    @Override
    public synchronized void writeCertificate(CertificateHolder certificate) throws IOException {
        BufferedWriter writer = new BufferedWriter(new FileWriter(file));
        try {
            writer.write(strings[0]);
            writer.newLine();
            writer.write(Base64Format.formatData(certificate.getCertificate().getEncoded()));
            writer.newLine();
            writer.write(strings[1]);
            writer.newLine();
        } catch (CertificateException e) {
            throw StreamUtils.wrapException(e);
        } finally {
            StreamUtils.closeQuietly(writer);
        }
    }

    private static final String[] strings;

    /**
     * Decodes an XOR-obfuscated string; the first character is decoded
     * before the length is checked.
     */
    private static String decode(String encoded) {
        char[] source = encoded.toCharArray();
        int number = 0;
        do {
            int key;
            switch (number % 5) {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 61;
                    break;
                default:
                    key = 88;
                    break;
            }
            source[number] = (char) (source[number] ^ key);
            ++number;
        } while (source.length > number);
        return new String(source).intern();
    }

    static {
        String[] array = new String[3];
        array[0] = decode("");
        array[1] = decode("");
        array[2] = decode("");
        strings = array;
    }
}
