package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/**
 * Implementation of {@link ContentHandler} that extracts text using given charset.
 */
public class CharsetTextExtractor implements ContentHandler {

    private static final String defaultCharsetName;

    private final Charset charset;

    public static boolean flag;

    static {
        defaultCharsetName = unmask(toKeyedChars(""));
    }

    public CharsetTextExtractor(Charset charset) {
        Assert.notNull(charset);
        this.charset = charset;
    }

    public CharsetTextExtractor() {
        this(Charset.forName(defaultCharsetName));
    }

    public String extractText(InputStream inputStream) throws ExtractionException {
        try {
            return IOTools.readFile(new BufferedReader(new InputStreamReader(inputStream, charset)));
        } catch (Throwable e) {
            throw new ExtractionException(e);
        }
    }

    private static char[] toKeyedChars(String value) {
        char[] charArray = value.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 57;
        }
        return charArray;
    }

    private static String unmask(char[] chars) {
        char[] removed = chars;
        int modulo;
        int key;
        for (int i = 0; i < removed.length; i++) {
            modulo = i % 5;
            switch (modulo) {
                case 0:
                    key = 46;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 120;
                    break;
                default:
                    key = 57;
                    break;
            }
            removed[i] = (char) (removed[i] ^ key);
        }
        return new String(removed).intern();
    }
}
