package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class PlainTextExtractor implements TextExtractor
{

    private final Charset charset;

    private static final String charsetName = decode(toChars(""));

    public PlainTextExtractor(Charset charset)
    {
        Assert.notNull(charset);
        this.charset = charset;
    }

    public PlainTextExtractor()
    {
        this(Charset.forName(charsetName));
    }

    @Override
	public String extractText(InputStream input) throws SearchingException {
        try {
            return IOTools.readFile(new BufferedReader(new InputStreamReader(input, charset)));
        } catch (Throwable e) {
            throw new SearchingException(e);
        }
    }

	public static int flag;

    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x6b;
        }
        return chars;
    }

    // XOR-decodes an encoded string constant
    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 107;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
