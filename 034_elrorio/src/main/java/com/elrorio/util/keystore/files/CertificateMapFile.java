package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.CertificateMapAssembler;
import com.elrorio.util.serialization.DataSource;
import com.elrorio.util.serialization.DataSourceFile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CertificateMapFile implements DataSourceFile<CertificateMap> {

	private final DataSource source;

	public CertificateMapFile(DataSource source) {
		Assert.notNull(source);
		this.source = source;
	}

	public boolean isAvailable() {
		return source.isAvailable();
	}

	public void write(CertificateMap registered) throws IOException {
		OutputStream out = source.getOutputStream();
		try {
			CertificateMapAssembler.write(registered, out);
		} finally {
			IOTools.close(out);
		}
	}

	public CertificateMap read() throws IOException {
		InputStream in = source.getInputStream();
		try {
			return CertificateMapAssembler.read(in);
		} finally {
			IOTools.close(in);
		}
	}

	public DataSourceFile<CertificateMap> copy(DataSource source) {
		return new CertificateMapFile(source);
	}

	@Override
	public String toString() {
		return prefix + source + '}';
	}

	private static final String prefix = decode(toChars(""));


    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 38;
        }
        return chars;
    }

    private static String decode(char[] in) {
        char key;
        char[] out = in;
        for(int i = 0, l = (in = out).length; i < l; i++) {
            switch(i % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 71;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 38;
            }
            in[i] ^= key;
        }
        return new String(out).intern();
    }
}
