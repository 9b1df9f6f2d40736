package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;
import com.elrorio.util.serialization.DataSource;
import com.elrorio.util.serialization.DataSourceFile;
import com.elrorio.util.serialization.Reader;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.security.cert.Certificate;
import java.util.Arrays;

public class PEMCertificateChainFile implements DataSourceFile<Certificate[]> {
	private final DataSource source;
	private final Reader<Certificate[]>[] readers;

	public PEMCertificateChainFile(DataSource source, Reader<Certificate[]>... readers) {
		Assert.notNull(source);
		this.source = source;
		this.readers = readers;
	}

	public boolean isAvailable() {
		return source.isAvailable();
	}

	public void write(Certificate[] subject) throws IOException {
		boolean stopOnReaderFailure = KeyStoreFile.stopOnReaderFailure;
		BufferedWriter out =
			new BufferedWriter(new OutputStreamWriter(source.getOutputStream()));
		try {
			for(Certificate certificate : subject) {
				out.write(messages[0]);
				out.newLine();
				out.write(Base64Format.formatData(certificate.getEncoded()));
				out.newLine();
				out.write(messages[1]);
				out.newLine();
				if(stopOnReaderFailure) {
					break;
				}
			}
		} catch (Exception error) {
			throw IOTools.ioException(error);
		} finally {
			IOTools.close(out);
		}
	}

	public Certificate[] read() throws IOException {
		for (Reader<Certificate[]> reader : readers) {
			try {
				return read(reader);
			} catch (Exception ignored) {
				if (KeyStoreFile.stopOnReaderFailure) {
					break;
				}
			}
		}

		throw new IOException(messages[2]);
	}

	private Certificate[] read(Reader<Certificate[]> reader) throws Exception {
		InputStream in = source.getInputStream();
		try {
			return reader.read(in);
		} finally {
			IOTools.close(in);
		}
	}

	public DataSourceFile<Certificate[]> copy(DataSource source) {
		return new PEMCertificateChainFile(source, readers);
	}

	@Override
	public String toString() {
		return messages[4] + source + messages[3] + Arrays.asList(readers) + '}';
	}

	private static final String[] messages = {
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars(""))
	};


    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 90;
        }
        return chars;
    }

    private static String decode(char[] in) {
        char key;
        char[] out = in;
        for(int i = 0, l = (in = out).length; i < l; i++) {
            switch(i % 5) {
                case 0:
                    key = 27;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 119;
                    break;
                default:
                    key = 90;
            }
            in[i] ^= key;
        }
        return new String(out).intern();
    }
}
