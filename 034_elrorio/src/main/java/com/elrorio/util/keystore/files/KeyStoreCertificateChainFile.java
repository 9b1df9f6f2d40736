package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.serialization.DataSource;
import com.elrorio.util.serialization.DataSourceFile;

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

	public boolean isAvailable() {
		return base.isAvailable();
	}

	public void write(Certificate[] subject) throws IOException {
		throw new IOException(messages[2]);
	}

	public Certificate[] read() throws IOException {
		try {
			KeyStore store = base.read();
			Certificate[] chain = store.getCertificateChain(alias);
			if(chain == null) {
				throw new Exception(messages[0] + alias + messages[1]);
			}
			return chain;
		} catch (Exception error) {
			throw IOTools.ioException(error);
		}
	}

	public DataSourceFile<Certificate[]> copy(DataSource source) {
		return new KeyStoreCertificateChainFile(base.copy(source), alias);
	}

	@Override
	public String toString() {
		return messages[4] + base + messages[3] + alias + '\'' + '}';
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
            chars[0] ^= 40;
        }
        return chars;
    }

    private static String decode(char[] in) {
        char key;
        char[] out = in;
        for(int i = 0, l = (in = out).length; i < l; i++) {
            switch(i % 5) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 20;
                    break;
                default:
                    key = 40;
            }
            in[i] ^= key;
        }
        return new String(out).intern();
    }
}
