package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.serialization.DataSource;
import com.elrorio.util.serialization.DataSourceFile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.util.Arrays;

public class KeyStoreFile implements DataSourceFile<KeyStore> {

	private final DataSource source;
	private final String password;
	private final KeyStoreReader[] readers;

	public static boolean stopOnReaderFailure;

	public KeyStoreFile(DataSource source, String password, KeyStoreReader... readers) {
		Assert.notNull(source);
		this.source = source;
		Assert.notNull(password);
		this.password = password;
		this.readers = readers;
	}

	public boolean isAvailable() {
		return source.isAvailable();
	}

	public void write(KeyStore registered) throws IOException {
		OutputStream out = source.getOutputStream();
		try {
			registered.store(out, password.toCharArray());
		} catch (Exception error) {
			throw IOTools.ioException(error);
		} finally {
			IOTools.close(out);
		}
	}

	public KeyStore read() throws IOException {
		for (KeyStoreReader reader : readers) {
			try {
				return restore(reader);
			} catch (Exception ignored) {
				if (stopOnReaderFailure) {
					break;
				}
			}
		}
		throw new IOException(messages[0]);
	}

	public DataSourceFile<KeyStore> copy(DataSource source) {
		return new KeyStoreFile(source, password, readers);
	}

	@Override
	public String toString() {
		return messages[2] + source + messages[3] + password + '\''
			+ messages[1] + Arrays.asList(readers) + '}';
	}

	private KeyStore restore(KeyStoreReader reader) throws Exception {
		InputStream in = source.getInputStream();
		try {
			return reader.read(in, password);
		} finally {
			IOTools.close(in);
		}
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
            chars[0] ^= 47;
        }
        return chars;
    }

    private static String decode(char[] in) {
        char key;
        char[] out = in;
        for(int i = 0, l = (in = out).length; i < l; i++) {
            switch(i % 5) {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 67;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 47;
            }
            in[i] ^= key;
        }
        return new String(out).intern();
    }
}
