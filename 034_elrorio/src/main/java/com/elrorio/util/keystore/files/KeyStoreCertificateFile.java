package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.serialization.DataSource;
import com.elrorio.util.serialization.DataSourceFile;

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

	public boolean isAvailable() {
		return base.isAvailable();
	}

	public void write(Certificate subject) throws IOException {
		try {
			KeyStore store = base.read();
			store.setCertificateEntry(alias, subject);
			base.write(store);
		} catch (Exception error) {
			throw IOTools.ioException(error);
		}
	}

	public Certificate read() throws IOException {
		try {
			KeyStore store = base.read();
			Certificate certificate = store.getCertificate(alias);
			if (certificate == null) {
				throw new Exception(messages[1] + alias + messages[0]);
			}
			return certificate;
		} catch (Exception error) {
			throw IOTools.ioException(error);
		}
	}

	public DataSourceFile<Certificate> copy(DataSource source) {
		return new KeyStoreCertificateFile(base.copy(source), alias);
	}

	@Override
	public String toString() {
		return messages[2]  + base + messages[3] + alias + '\'' + '}';
	}

	private static final String[] messages = {
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars(""))
	};


    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 104;
        }
        return chars;
    }

    private static String decode(char[] in) {
        char key;
        char[] out = in;
        for(int i = 0, l = (in = out).length; i < l; i++) {
            switch(i % 5) {
                case 0:
                    key = 26;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 104;
            }
            in[i] ^= key;
        }
        return new String(out).intern();
    }
}
