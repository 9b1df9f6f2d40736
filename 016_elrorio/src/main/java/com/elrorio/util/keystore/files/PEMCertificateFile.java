package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.DataSourceFile;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.security.cert.Certificate;
import java.util.Arrays;

public class PEMCertificateFile 
	implements DataSourceFile<Certificate>
{
    private final DataSource source;
    private final DataReader<Certificate>[] readers;
    private static final String[] strings = {unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars(""))};
    
    /**
     *    Creates a new PEMCertificateFile for the specified DataSource, read
     *    with the given readers.
     */
    public PEMCertificateFile(DataSource source, DataReader<Certificate> ... readers)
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
    public void write(Certificate certificate)
        throws IOException
    {
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(this.source.getOutputStream()));
        try {
            writer.write(strings[4]);
            writer.newLine();
            writer.write(Base64Format.formatData(certificate.getEncoded()));
            writer.newLine();
            writer.write(strings[3]);
            writer.newLine();
        } catch (Exception e) {
            throw IOTools.ioException(e);
        } finally {
            IOTools.close(writer);
        }
    }

    /**Implementation of the DataSourceFile interface.
     *  Tries each reader in turn and returns the first successful result.
     */
    public Certificate read()
        throws IOException
    {
        for (DataReader<Certificate> reader : readers) {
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
    public DataSourceFile<Certificate> copy(DataSource dataSource)
    {
        return (new PEMCertificateFile(dataSource, readers));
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

    private Certificate read(DataReader<Certificate> reader)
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
			arr[0] ^= 0x6e;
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
					key = 11;
					break;
				case 1:
					key = 68;
					break;
				case 2:
					key = 3;
					break;
				case 3:
					key = 37;
					break;
				default:
					key = 110;
					break;
			}
			masked[i] = (char) (c ^ key);
		}
		return new String(masked).intern();
	}

}
