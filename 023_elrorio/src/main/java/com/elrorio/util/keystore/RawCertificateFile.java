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

public class RawCertificateFile implements CertificateImporter,
                                           CertificateExporter,
                                           CertificateChainImporter,
                                           CertificateChainExporter
{

    private String type;
    private String provider;
    private File file;

    private static final String defaultType = decryptString(decryptChars(""));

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
        FileInputStream stream = new FileInputStream(file);

        try {
            CertificateFactory certificateFactory =
                StringTools.isValidString(provider) ?
                    CertificateFactory.getInstance(type, provider) :
                        CertificateFactory.getInstance(type);

            return new CertificateRecord(
                certificateFactory.generateCertificate(stream)
            );
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }

        finally {
            IOTools.close(stream);
        }
    }

    public synchronized void setCertificate(CertificateRecord certificate) throws IOException {
        FileOutputStream stream = new FileOutputStream(file);

        try {
            stream.write(certificate.getCertificate().getEncoded());
        }

        catch (CertificateEncodingException e) {
            throw IOTools.ioException(e);
        }

        finally {
            IOTools.close(stream);
        }
    }

	public Certificate[] getCertificateChain() throws IOException {
		return new Certificate[] {getCertificate().getCertificate()};
	}

	public void setCertificateChain(Certificate[] aChain) throws IOException {
		setCertificate(new CertificateRecord(aChain[0]));
	}

    // Decodes the XOR-encoded string constants
    private static char[] decryptChars(String value) {
        char[] chars = value.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x68;
        }

        return chars;
    }

    private static String decryptString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;

            switch (i % 5) {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 104;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }

}
