package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.Cast;
import com.elrorio.util.IOTools;
import com.elrorio.util.serialization.DataSource;
import com.elrorio.util.serialization.DataSourceFile;

import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;

public class KeyStoreKeyPairFile implements DataSourceFile<KeyPair>{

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

	public boolean isAvailable() {
		return base.isAvailable();
	}

	public void write(KeyPair subject) throws IOException {
		throw new IOException(messages[0]);
	}

	public KeyPair read() throws IOException {
		try {
			KeyStore store = base.read();
			PrivateKey key = Cast.cast(store.getKey(alias, password.toCharArray()));
			if(key == null) {
				throw new Exception(messages[4] + alias + messages[3]);
			}
			return new KeyPair(store.getCertificateChain(alias)[0].getPublicKey(), key);
		} catch (Exception error) {
			throw IOTools.ioException(error);
		}
	}

	public DataSourceFile<KeyPair> copy(DataSource source) {
		return new KeyStoreKeyPairFile(base.copy(source), alias, password);
	}

	@Override
	public String toString() {
		return messages[2] + base + messages[1] + alias + '\'' + '}';
	}

	private static final String[] messages = {
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars(""))};


    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 111;
        }
        return chars;
    }

    private static String decode(char[] in) {
        char key;
        char[] out = in;
        for(int i = 0, l = (in = out).length; i < l; i++) {
            switch(i % 5) {
                case 0:
                    key = 68;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 37;
                    break;
                case 3:
                    key = 116;
                    break;
                default:
                    key = 111;
            }
            in[i] ^= key;
        }
        return new String(out).intern();
    }
}
