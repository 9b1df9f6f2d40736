package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.DataSourceFile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyPair;
import java.util.Arrays;

public class PKCS8KeyPairFile 
	implements DataSourceFile<KeyPair>
{
    private final DataSource source;
    private final DataReader<KeyPair>[] readers;
    private static final String[] strings = {unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars(""))};

    public PKCS8KeyPairFile(DataSource source, DataReader<KeyPair> ... readers)
    {
        super();
        Assert.notNull(source);
        this.source = source;
        this.readers = readers;
    }

    /**Implementation of the DataSourceFile interface.
     */
    public boolean writeAllowed()
    {
        return (this.source.writeAllowed());
    }

    /**Implementation of the DataSourceFile interface.
     */
    public boolean readAllowed()
    {
        return (this.source.readAllowed());
    }

    /**Implementation of the DataSourceFile interface.
     *  Only the encoded private key is written.
     */
    public void write(KeyPair keyPair) 
    	throws IOException
    {
        OutputStream stream = this.source.getOutputStream();
        try {
            stream.write(keyPair.getPrivate().getEncoded());
        } finally {
            IOTools.close(stream);
        }
    }

    /**Implementation of the DataSourceFile interface.
     */
    public KeyPair read()
        throws IOException
    {
        for (DataReader<KeyPair> reader : readers) {
            try {
                return read(reader);
            } catch (Exception e) {
                if (KeyStoreWriter.failFast != 0) break;
            }
        }
        throw new IOException(strings[2]);
    }

    /**Implementation of the DataSourceFile interface.
    */
    public DataSourceFile<KeyPair> copy(DataSource dataSource)
    {
        return (new PKCS8KeyPairFile(dataSource, this.readers));
    }

    @Override
    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append(strings[1]);
        buffer.append(this.source);
        buffer.append(strings[0]);
        buffer.append(Arrays.asList(this.readers));
        buffer.append('}');
        return (buffer.toString());
    }

    private KeyPair read(DataReader<KeyPair> reader)
        throws Exception
    {
        InputStream stream = this.source.getInputStream();
        try {
            return reader.read(stream);
        } finally {
            IOTools.close(stream);
        }
    }
    
	private static char[] toMaskedChars(String str) {
		char[] arr = str.toCharArray();
		if (arr.length < 2) {
			arr[0] ^= 0x77;
		}
		return arr;
	}

	private static String unmaskString(char[] masked) {
		int length = masked.length;
		for (int i = 0; length > i; i++) {
			char c = masked[i];
			int key;
			switch (i % 5) {
				case 0:
					key = 47;
					break;
				case 1:
					key = 45;
					break;
				case 2:
					key = 45;
					break;
				case 3:
					key = 72;
					break;
				default:
					key = 119;
					break;
			}
			masked[i] = (char) (c ^ key);
		}
		return new String(masked).intern();
	}
}
