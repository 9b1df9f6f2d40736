package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.Cast;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataReader;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;

public class KeyStoreKeyPairReader implements DataReader<KeyPair> {
    private final DataReader<KeyStore> base;
    private final String alias;
    private final String password;

    public KeyStoreKeyPairReader(DataReader<KeyStore> base, String alias, String password) {
        Assert.notNull(base);
        this.base = base;
        Assert.isValidString(alias);
        this.alias = alias;
        Assert.notNull(password);
        this.password = password;
    }

    public KeyPair read(InputStream in) throws IOException {
        try {
            KeyStore store = base.read(in);
            PrivateKey privateKey = (PrivateKey)Cast.cast(store.getKey(alias, password.toCharArray()));
            if (privateKey == null)
                throw new Exception(String.format(encodedStrings[0], alias));
            return new KeyPair(store.getCertificateChain(alias)[0].getPublicKey(), privateKey);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    @Override
    public String toString() {
        return (new StringBuilder()).append(encodedStrings[2]).append(base).append(encodedStrings[1]).append(alias).append('\'').append('}').toString();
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
		key = 51;
		break;

	    case 1:
		key = 24;
		break;

	    case 2:
		key = 55;
		break;

	    case 3:
		key = 102;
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

    static {
        encodedStrings = (new String[] {
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))
        });
    }
}
