package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.DataSourceFile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.PublicKey;
import java.util.Arrays;

public class PEMPublicKeyFile 
	implements DataSourceFile<PublicKey>
{
    private final DataSource source;
    private final DataReader<PublicKey>[] readers;
    private static final String[] strings = {unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars(""))};

    public PEMPublicKeyFile(DataSource source, DataReader<PublicKey> ... readers)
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
     */
    public void write(PublicKey key)
        throws IOException
    {
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(this.source.getOutputStream()));
        try {
            writer.write(strings[7]);
            writer.newLine();
            writer.write(Base64Format.formatData(key.getEncoded()));
            writer.newLine();
            writer.write(strings[6]);
            writer.newLine();
        } finally {
            IOTools.close(writer);
        }
    }

    /**Implementation of the DataSourceFile interface.
     *  Collects the base64 body between the start and end marker lines.
     */
    public PublicKey read()
        throws IOException
    {
    	int fail = KeyStoreWriter.failFast;
        BufferedReader reader = new BufferedReader(new InputStreamReader(this.source.getInputStream()));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
            	if (line.indexOf(strings[0]) != -1) {
		            StringBuffer buffer = new StringBuffer();
		            while ((line = reader.readLine()) != null) {
		                if (line.indexOf(strings[2]) != -1) {
		                    break;
		                }
		                buffer.append(line.trim());
		                if (fail != 0) break;
		            }
		            return (read(Base64Format.parseData(buffer.toString())));
            	}
            }
            throw new IOException(strings[1]);
        } finally {
            IOTools.close(reader);
        }
    }

    /**Implementation of the DataSourceFile interface.
    */
    public DataSourceFile<PublicKey> copy(DataSource dataSource)
    {
        return (new PEMPublicKeyFile(dataSource, this.readers));
    }

    @Override
    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append(strings[5]);
        buffer.append(this.source);
        buffer.append(strings[4]);
        buffer.append(Arrays.asList(this.readers));
        buffer.append('}');
        return (buffer.toString());
    }

    private PublicKey read(byte[] data)
        throws IOException
    {
        for (DataReader<PublicKey> reader : readers) {
            try {
                return (reader.read(new ByteArrayInputStream(data)));
            } catch (Exception e) {
                if (KeyStoreWriter.failFast != 0) break;
            }
        }
        throw new IOException(strings[3]);
    }
    
	private static char[] toMaskedChars(String str) {
		char[] arr = str.toCharArray();
		if (arr.length < 2) {
			arr[0] ^= 0x33;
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
					key = 98;
					break;
				case 1:
					key = 79;
					break;
				case 2:
					key = 90;
					break;
				case 3:
					key = 60;
					break;
				default:
					key = 51;
					break;
			}
			masked[i] = (char) (c ^ key);
		}
		return new String(masked).intern();
	}

}
