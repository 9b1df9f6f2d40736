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
import java.util.Collection;

public class PEMCertificateChainFile implements CertificateChainImporter, CertificateChainExporter {

    private String type;
    private String provider;
    private File file;

    public PEMCertificateChainFile(String type, String provider, File file) {
        setType(type);
        setProvider(provider);
        setFile(file);
    }

    public PEMCertificateChainFile(String type, File file) {
        this(type, null, file);
    }

    public PEMCertificateChainFile(File file) {
        this(strings[2], file);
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
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            CertificateFactory factory = StringTools.isValidString(provider) ? CertificateFactory.getInstance(type, provider) :
                    CertificateFactory.getInstance(type);
            Collection<? extends Certificate> certificates = factory.generateCertificates(in);
            return certificates.toArray(new Certificate[certificates.size()]);
        }
        catch (Exception ex) {
            throw IOTools.ioException(ex);
        }
        finally {
            IOTools.close(in);
        }
    }

    public synchronized void setCertificateChain(Certificate[] chain) throws IOException {
        BufferedWriter out = new BufferedWriter(new FileWriter(file));
        try {
            for (int i = 0; i < chain.length; i++) {
                try {
                    out.write(strings[1]);
                    out.newLine();
                    out.write(Base64Format.formatData(chain[i].getEncoded()));
                    out.newLine();
                    out.write(strings[0]);
                    out.newLine();
                }
                catch (CertificateException ex) {
                    throw IOTools.ioException(ex);
                }
                if (KeyPairRecord.singleIteration) break;
            }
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
            chars[0] ^= 0x3a;
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 34;
                    break;
                case 2:
                    key = 87;
                    break;
                case 3:
                    key = 40;
                    break;
                default:
                    key = 58;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
