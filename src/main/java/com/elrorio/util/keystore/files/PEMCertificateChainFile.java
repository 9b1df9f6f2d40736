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

public class PEMCertificateChainFile implements DataSourceFile<Certificate[]> {
    private final DataSource source;
    private final DataReader<Certificate[]>[] readers;

    public PEMCertificateChainFile(DataSource source, DataReader<Certificate[]>... readers) {
        Assert.notNull(source);
        this.source = source;
        this.readers = readers;
    }

    public boolean writeAllowed() {
        return source.writeAllowed();
    }

    public boolean readAllowed() {
        return source.readAllowed();
    }

    public void write(Certificate[] data) throws IOException {
        boolean failFast = KeyStoreWriter.failFast;
        BufferedWriter out = new BufferedWriter(new OutputStreamWriter(source.getOutputStream()));
        try {
            Certificate certificates[] = data;
            int length = certificates.length;
            for (int i = 0; i < length; i++) {
                Certificate cert = certificates[i];
                out.write(encodedStrings[3]);
                out.newLine();
                out.write(Base64Format.formatData(cert.getEncoded()));
                out.newLine();
                out.write(encodedStrings[4]);
                out.newLine();
                if (failFast)
                    break;
            }

        } catch (Exception e) {
            throw IOTools.ioException(e);
        } finally {
            IOTools.close(out);
        }
    }

    public Certificate[] read() throws IOException {
        DataReader<Certificate[]> all[] = readers;
        int length = all.length;
        for (int i = 0; i < length; i++) {
            DataReader<Certificate[]> reader = all[i];
            try {
                return read(reader);
            } catch (Exception e) {
                if (KeyStoreWriter.failFast)
                    break;
            }
        }

        throw new IOException(encodedStrings[0]);
    }

    public DataSourceFile<Certificate[]> copy(DataSource copy) {
        return new PEMCertificateChainFile(copy, readers);
    }

    @Override
    public String toString() {
        return (new StringBuilder()).append(encodedStrings[1]).append(source).append(encodedStrings[2]).append(Arrays.asList(readers)).append('}').toString();
    }

    private Certificate[] read(DataReader<Certificate[]> reader) throws Exception {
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
	    c[0] ^= 34;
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
		key = 19;
		break;

	    case 1:
		key = 78;
		break;

	    case 2:
		key = 86;
		break;

	    case 3:
		key = 23;
		break;

	    default:
		key = 34;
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
