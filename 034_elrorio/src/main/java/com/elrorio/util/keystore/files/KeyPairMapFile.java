package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.keystore.KeyPairMap;
import com.elrorio.util.keystore.KeyPairMapAssembler;
import com.elrorio.util.serialization.DataSource;
import com.elrorio.util.serialization.DataSourceFile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class KeyPairMapFile implements DataSourceFile<KeyPairMap> {

	private final DataSource source;

	public KeyPairMapFile(DataSource source) {
		Assert.notNull(source);
		this.source = source;
	}

	public boolean isAvailable() {
		return source.isAvailable();
	}

	public void write(KeyPairMap generated) throws IOException {
		OutputStream out = source.getOutputStream();
		try {
			KeyPairMapAssembler.write(generated, out);
		} finally {
			IOTools.close(out);
		}
	}

	public KeyPairMap read() throws IOException {
		InputStream in = source.getInputStream();
		try {
			return KeyPairMapAssembler.read(in);
		} finally {
			IOTools.close(in);
		}
	}

	public DataSourceFile<KeyPairMap> copy(DataSource source) {
		return new KeyPairMapFile(source);
	}

	@Override
	public String toString() {
		return prefix + source + '}';
	}

	private static final String prefix = decode(toChars(""));


    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 31;
        }
        return chars;
    }

    private static String decode(char[] in) {
        char key;
        char[] out = in;
        for(int i = 0, l = (in = out).length; i < l; i++) {
            switch(i % 5) {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 64;
                    break;
                default:
                    key = 31;
            }
            in[i] ^= key;
        }
        return new String(out).intern();
    }
}
