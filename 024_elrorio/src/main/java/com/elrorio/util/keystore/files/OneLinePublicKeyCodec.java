package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.io.DataCodec;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.security.PublicKey;

public class OneLinePublicKeyCodec implements DataCodec<PublicKey> {

    private static final String CHARSET = decodeString(decodeChars(""));
    private static final String SEPARATOR = " ";
    private final DataCodec<PublicKey> codec;

    public OneLinePublicKeyCodec(DataCodec<PublicKey> codec) {
        Assert.notNull(codec);
        this.codec = codec;
    }

    public PublicKey read(InputStream in) throws IOException {
        InputStreamReader reader = new InputStreamReader(in, CHARSET);
        String[] split = StringTools.split(IOTools.readFile(reader), SEPARATOR, false);
        if (split.length > 1)
            return codec.read(new ByteArrayInputStream(Base64Format.parseData(split[1])));
        throw new IOException(encodedStrings[0]);
    }

    public void write(PublicKey data, OutputStream out) throws IOException {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        codec.write(data, byteOut);
        String dataString = Base64Format.formatData(byteOut.toByteArray()).replaceAll(encodedStrings[1], "");
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out));
        writer.write(data.getAlgorithm());
        writer.write(SEPARATOR);
        writer.write(dataString);
        writer.write(SEPARATOR);
        writer.flush();
    }
    private static char[] decodeChars(String s) {
	char c[] = s.toCharArray();
	if (c.length < 2)
	    c[0] ^= 'j';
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
		key = 89;
		break;

	    case 1:
		key = 57;
		break;

	    case 2:
		key = 69;
		break;

	    case 3:
		key = 5;
		break;

	    default:
		key = 106;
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
            decodeString(decodeChars("")), decodeString(decodeChars(""))
        });
    }
}
