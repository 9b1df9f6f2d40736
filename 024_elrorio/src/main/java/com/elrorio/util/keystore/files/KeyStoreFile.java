package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.DataSourceFile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.util.Arrays;

public class KeyStoreFile implements DataSourceFile<KeyStore> {
    private final DataSource source;
    private final String password;
    private final DataReader<KeyStore>[] readers;

    public KeyStoreFile(DataSource source, String password, DataReader<KeyStore>... readers) {
        Assert.notNull(source);
        this.source = source;
        Assert.notNull(password);
        this.password = password;
        this.readers = readers;
    }

    public boolean writeAllowed() {
        return source.writeAllowed();
    }

    public boolean readAllowed() {
        return source.readAllowed();
    }

    public void write(KeyStore keyStore) throws IOException {
        OutputStream out = source.getOutputStream();
        try {
            keyStore.store(out, password.toCharArray());
        } catch (Exception e) {
            throw IOTools.ioException(e);
        } finally {
            IOTools.close(out);
        }
    }

    public KeyStore read() throws IOException {
        for (DataReader<KeyStore> reader : readers) {
            try {
                return restore(reader);
            } catch (Exception e) {
                if (KeyStoreWriter.failFast)
                    break;
            }
        }
        throw new IOException(encodedStrings[0]);
    }

    public DataSourceFile<KeyStore> copy(DataSource copy) {
        return new KeyStoreFile(copy, password, readers);
    }

    @Override
    public String toString() {
        return (new StringBuilder()).append(encodedStrings[2]).append(source).append(encodedStrings[3]).append(encodedStrings[1]).append(Arrays.asList(readers)).append('}').toString();
    }

    private KeyStore restore(DataReader<KeyStore> reader) throws Exception {
        InputStream in = source.getInputStream();
        try {
            return reader.read(in);
        } finally {
            IOTools.close(in);
        }
    }
    

    private static char[] decodeChars(String s) {
	char c[] = s.toCharArray();
	if (c.length < 2)
	    c[0] ^= '+';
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
		key = 45;
		break;

	    case 1:
		key = 24;
		break;

	    case 2:
		key = 94;
		break;

	    case 3:
		key = 95;
		break;

	    default:
		key = 43;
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
