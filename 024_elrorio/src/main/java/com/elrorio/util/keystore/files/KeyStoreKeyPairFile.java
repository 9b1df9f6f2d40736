package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.Cast;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.DataSourceFile;

import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;

public class KeyStoreKeyPairFile implements DataSourceFile<KeyPair> {
    private final DataSourceFile<KeyStore> base;
    private final String alias;
    private final String password;

    public KeyStoreKeyPairFile(DataSourceFile<KeyStore> base, String alias, String password) {
        Assert.notNull(base);
        this.base = base;
        Assert.isValidString(alias);
        this.alias = alias;
        Assert.notNull(password);
        this.password = password;
    }

    public boolean writeAllowed() {
        return base.writeAllowed();
    }

    public boolean readAllowed() {
        return base.readAllowed();
    }

    public void write(KeyPair data) throws IOException {
        throw new IOException(encodedStrings[4]);
    }

    public KeyPair read() throws IOException {
        try {
            KeyStore store = base.read();
            PrivateKey privateKey = (PrivateKey)Cast.cast(store.getKey(alias, password.toCharArray()));
            if (privateKey == null)
                throw new Exception((new StringBuilder()).append(encodedStrings[3]).append(alias).append(encodedStrings[2]).toString());
            return new KeyPair(store.getCertificateChain(alias)[0].getPublicKey(), privateKey);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    public DataSourceFile<KeyPair> copy(DataSource copy) {
        return new KeyStoreKeyPairFile(base.copy(copy), alias, password);
    }

    @Override
    public String toString() {
        return (new StringBuilder()).append(encodedStrings[0]).append(base).append(encodedStrings[1]).append(alias).append('\'').append('}').toString();
    }
    
    private static char[] decodeChars(String s) {
	char c[] = s.toCharArray();
	if (c.length < 2)
	    c[0] ^= 89;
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
		key = 37;
		break;

	    case 1:
		key = 56;
		break;

	    case 2:
		key = 11;
		break;

	    case 3:
		key = 50;
		break;

	    default:
		key = 89;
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
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))
        });
    }
}
