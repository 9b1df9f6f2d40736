package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.io.DataCodec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Base64Codec<T> implements DataCodec<T> {
    
    private static final String CHARSET = decodeString(decodeChars(""));
    
    private final DataCodec<T> base;

    public Base64Codec(DataCodec<T> base) {
        Assert.notNull(base);
        this.base = base;
    }

    public void write(T thing, OutputStream out) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        base.write(thing, data);
        out.write(StringTools.encode(Base64Format.formatData(data.toByteArray()), CHARSET));
    }

    public T read(InputStream in) throws IOException {
        String data = StringTools.decode(IOTools.readFile(in), CHARSET);
        ByteArrayInputStream decoded = new ByteArrayInputStream(Base64Format.parseData(data));
        return base.read(decoded);
    }
    private static char[] decodeChars(String s) {
	char c[] = s.toCharArray();
	if (c.length < 2)
	    c[0] ^= 'P';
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
		key = 22;
		break;

	    case 1:
		key = 104;
		break;

	    case 2:
		key = 58;
		break;

	    case 3:
		key = 79;
		break;

	    default:
		key = 80;
		break;
	    }
	    c[i] = (char)(c[i] ^ key);
	    i++;
	} while(true);
	return new String(c).intern();
    }
}
