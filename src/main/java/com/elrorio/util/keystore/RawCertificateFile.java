package com.elrorio.util.keystore;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;

public class RawCertificateFile implements CertificateImporter, CertificateExporter, CertificateChainImporter, CertificateChainExporter {

    private String type;
    private String provider;
    private File file;

    public RawCertificateFile(String type, String provider, File file) {
        setType(type);
        setProvider(provider);
        setFile(file);
    }

    public RawCertificateFile(String type, File file) {
        this(type, null, file);
    }

    public RawCertificateFile(File file) {
        this(defaultType, file);
    }

    private static final String defaultType;

    /**
     *  Returns the certificate type.
     */
    public synchronized String getType() {
        return type;
    }

    /**
     *  Sets the source type.
     *  To retrieve a X.509 certificate, specify "X.509". Other types are
     *  dependent upon the JCE provider.
     *
     *  @param type The new certificate type.
     */
    public synchronized void setType(String type) {
        Assert.isValidString(type);
        this.type = type;
    }

    /**
     *  Returns the JCE provider name.
     */
    public synchronized String getProvider() {
        return provider;
    }

    /**
     *  Sets the JCE provider name.
     *
     *  @param provider JCE provider name.
     */
    public synchronized void setProvider(String provider) {
        this.provider = provider;
    }

    /**
     *  Returns the file containing the certificate.
     */
    public synchronized File getFile() {
        return file;
    }

    /**
     *  Sets the file containing the certificate.
     *
     *  @param file File containing the certificate.
     */
    public synchronized void setFile(File file) {
        Assert.notNull(file);
        this.file = file;
    }

    /**
     *  Returns the certificate record read from the file.
     *
     *  @throws IOException If an I/O error occurs reading the certificate.
     */
    public synchronized CertificateRecord getCertificate() throws IOException {
        FileInputStream fis = new FileInputStream(this.file);
        try {
            CertificateFactory factory = StringTools.isValidString(provider) ? CertificateFactory.getInstance(type, provider) : CertificateFactory.getInstance(type);
            return new CertificateRecord(factory.generateCertificate(fis));
        } catch (Exception e) {
            throw IOTools.ioException(e);
        } finally {
            IOTools.close(fis);
        }
    }

    /**
     *  Writes the given certificate record to the file.
     *
     *  @param record Certificate record to write.
     *
     *  @throws IOException If an I/O error occurs writing the certificate.
     */
    public synchronized void setCertificate(CertificateRecord record) throws IOException {
        FileOutputStream fos = new FileOutputStream(this.file);
        try {
            fos.write(record.getCertificate().getEncoded());
        } catch (CertificateEncodingException e) {
            throw IOTools.ioException(e);
        } finally {
            IOTools.close(fos);
        }
    }

    /**
     *  Returns the certificate chain.
     *
     *  @return The certificate chain.
     *
     *  @throws IOException If an I/O error occurs reading the certificate.
     */
    public Certificate[] getCertificateChain() throws IOException {
        return new Certificate[]{getCertificate().getCertificate()};
    }

    /**
     *  Sets the given certificate chain.
     *
     *  @param chain Certificates to write.
     *
     *  @throws IOException If an I/O error occurs writing the certificate.
     */
    public void setCertificateChain(Certificate[] chain) throws IOException {
        setCertificate(new CertificateRecord(chain[0]));
    }

    private static char[] toPaddedChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 26);
        }

        return chars;
    }

    private static String decodeString(char[] string) {
        char ciphertext[];

        for (int i = 0, s = string.length; i < s; i++) {
            ciphertext = string;
            int j = i;
            ciphertext[j] = (char)(ciphertext[j] ^
                new int[]{71, 65, 70, 96, 26}[i % 5]);
        }

        return new String(string).intern();
    }

    static {
        String s = "";
        defaultType = decodeString(toPaddedChars(s));
    }
}
