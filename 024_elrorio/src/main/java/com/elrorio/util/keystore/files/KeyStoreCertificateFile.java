package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.DataSourceFile;

import java.io.IOException;
import java.security.KeyStore;
import java.security.cert.Certificate;

public class KeyStoreCertificateFile implements DataSourceFile<Certificate> {
    private final DataSourceFile<KeyStore> base;
    private final String alias;

    public KeyStoreCertificateFile(DataSourceFile<KeyStore> base, String alias) {
        Assert.notNull(base);
        this.base = base;
        Assert.isValidString(alias);
        this.alias = alias;
    }

    public boolean writeAllowed() {
        return base.writeAllowed();
    }

    public boolean readAllowed() {
        return base.readAllowed();
    }

    public void write(Certificate data) throws IOException {
        try {
            KeyStore store = base.read();
            store.setCertificateEntry(alias, data);
            base.write(store);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    public Certificate read() throws IOException {
        try {
            KeyStore store = base.read();
            Certificate certificate = store.getCertificate(alias);
            if (certificate == null)
                throw new Exception((new StringBuilder()).append(encodedStrings[3]).append(alias).append(encodedStrings[2]).toString());
            return certificate;
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    public DataSourceFile<Certificate> copy(DataSource copy) {
        return new KeyStoreCertificateFile(base.copy(copy), alias);
    }

    @Override
    public String toString() {
        return (new StringBuilder()).append(encodedStrings[1]).append(base).append(encodedStrings[0]).append(alias).append('\'').append('}').toString();
    }
    
    private static char[] decodeChars(String s) {
	char c[] = s.toCharArray();
	if (c.length < 2)
	    c[0] ^= 16;
	return c;
    }

    // XOR-decodes an obfuscated string with a repeating five-value key
    private static String decodeString(char c[]) {
	int length = c.length;
	int i = 0;
	do
	{
	    int key;
	    if(length <= i)
		break;
	    switch(i % 5)
	    {
	    case 0:
		key = 90;
		break;

	    case 1:
		key = 43;
		break;

	    case 2:
		key = 35;
		break;

	    case 3:
		key = 25;
		break;

	    default:
		key = 16;
		break;
	    }
	    c[i] = (char)(c[i] ^ key);
	    i++;
	} while(true);
	return new String(c).intern();
    }

    private static final String encodedStrings[];

    static {
        encodedStrings = (new String[] {
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))
        });
    }
}
