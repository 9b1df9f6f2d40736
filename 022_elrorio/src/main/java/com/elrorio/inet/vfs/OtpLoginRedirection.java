/*
 * A login redirection that passes itself to a handler, letting that handler build the redirect
 * URI. The accept and handle pair is double dispatch: each redirection type reaches its own handle
 * method. Its string form is a fixed text decoded once when the class loads.
 */
package com.elrorio.inet.vfs;

import com.elrorio.util.ApplicationMarker;

import java.net.URI;

public class OtpLoginRedirection implements LoginRedirection<OtpLoginRedirection.Handler>
{
    private static final String value = decode("");

    @Override
    public URI accept(Handler handler)
    {
        // The returned URI is whatever the handler returns; this method adds nothing of its own.
        return handler.handle(this);
    }

    @Override
    public String toString()
    {
        return value;
    }

    @ApplicationMarker
    public static interface Handler extends LoginRedirection.HandlerBase
    {
        URI handle(OtpLoginRedirection redirection);
    }

    // Decodes an obfuscated string constant.
    private static String decode(String text)
    {
        // Each char is XORed with 88 combined with one of seven masks picked by position modulo 7;
        // the pattern repeats every seven chars.
        char[] chars = text.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 106;
                    break;
                case 1:
                    mask = 10;
                    break;
                case 2:
                    mask = 54;
                    break;
                case 3:
                    mask = 78;
                    break;
                case 4:
                    mask = 99;
                    break;
                case 5:
                    mask = 42;
                    break;
                default:
                    mask = 46;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (88 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
