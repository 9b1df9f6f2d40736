package com.elrorio.util.keystore;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.cert.CertPath;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.List;

public class PKCS7CertifcateChainFile implements CertificateChainImporter {


    private static final String certificateType = decodeString(prepareKey(""));

    private String type;

    private String provider;

    private File file;

    public PKCS7CertifcateChainFile(String type, String provider, File file) {
        setType(type);
        setProvider(provider);
        setFile(file);
    }

    public PKCS7CertifcateChainFile(String type, File file) {
        this(type, null, file);
    }

    public PKCS7CertifcateChainFile(File file) {
        this(certificateType, file);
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

    public synchronized Certificate[] getCertificateChain() throws IOException {
        FileInputStream input = new FileInputStream(file);
        try {
            CertificateFactory factory = StringTools.isValidString(provider) ? CertificateFactory.getInstance(
                    type,
                    provider
            ) : CertificateFactory.getInstance(type);
            CertPath certPath = factory.generateCertPath(input);
            List certificates = certPath.getCertificates();
            return (Certificate[]) certificates.toArray(new Certificate[certificates.size()]);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        } finally {
            IOTools.close(input);
        }
    }

    private static char[] prepareKey(String key) {
        char[] chars = key.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 27;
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
                    clearText[i] ^= 8;
                    break;
                case 1:
                    clearText[i] ^= 35;
                    break;
                case 2:
                    clearText[i] ^= 85;
                    break;
                case 3:
                    clearText[i] ^= 1;
                    break;
                default:
                    clearText[i] ^= 27;
            }
        }
        return new String(clearText).intern();
    }

}
