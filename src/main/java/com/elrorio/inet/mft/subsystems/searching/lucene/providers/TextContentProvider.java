package com.elrorio.inet.mft.subsystems.searching.lucene.providers;

import com.elrorio.inet.mft.subsystems.searching.lucene.ContentProvider;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class TextContentProvider implements ContentProvider {

    private final Charset charset;

    public TextContentProvider(Charset charset) {
        Assert.notNull(charset);
        this.charset = charset;
    }

    public TextContentProvider() {
        this(Charset.forName(charsetName));
    }

    public String getContent(InputStream inputStream) throws ContentProvider.ProviderException {
        try {
            return IOTools.readFile(new BufferedReader(new InputStreamReader(inputStream, charset)));
        } catch (Throwable e) {
            throw new ContentProvider.ProviderException(e);
        }
    }

    public static boolean activeFlag = false;

    private static final String charsetName = xorDecode(toXorChars(""));

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= (0x4D);
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, sz = chars.length; i < sz; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 59;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 77;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

}
