package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.DataSourceFile;

import java.io.IOException;
import java.security.KeyStore;
import java.security.cert.Certificate;

public class KeyStoreCertificateChainFile implements DataSourceFile<Certificate[]> {
    private final DataSourceFile<KeyStore> base;
    private final String alias;

    public KeyStoreCertificateChainFile(DataSourceFile<KeyStore> base, String alias) {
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

    public void write(Certificate[] data) throws IOException {
        try {
            KeyStore store = base.read();
            store.setCertificateEntry(alias, data[0]);
            base.write(store);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    public Certificate[] read() throws IOException {
        try {
            KeyStore store = base.read();
            Certificate[] chain = store.getCertificateChain(alias);
            if (chain == null)
                throw new Exception(String.format(encodedStrings[2], alias));
            return chain;
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    public DataSourceFile<Certificate[]> copy(DataSource copy) {
        return new KeyStoreCertificateChainFile(base.copy(copy), alias);
    }

    @Override
    public String toString() {
        return (new StringBuilder()).append(encodedStrings[1]).append(base).append(encodedStrings[0]).append(alias).append('\'').append('}').toString();
    }
    
    private static char[] decodeChars(String s) {
	char c[] = s.toCharArray();
	if (c.length < 2)
	    c[0] ^= 6;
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
		key = 38;
		break;

	    case 1:
		key = 35;
		break;

	    case 2:
		key = 91;
		break;

	    case 3:
		key = 21;
		break;

	    default:
		key = 6;
		break;
	    }
	    c[i] = (char)(c[i] ^ key);
	    i++;
	} while(true);
	return new String(c).intern();
    }

    private static final String encodedStrings[];
    
    static
    {
        encodedStrings = (new String[] {
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))
        });
    }
}
