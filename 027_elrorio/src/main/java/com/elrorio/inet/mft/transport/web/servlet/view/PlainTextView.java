package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PlainTextView extends AbstractView {
    private static final String[] strings;
    private final String data;

    static {
        strings = new String[2];
        strings[0] = unscramble(toScrambledChars(""));
        strings[1] = unscramble(toScrambledChars(""));
    }

    public PlainTextView(String s) {
        Assert.notNull(s);
        data = s;
        setContentType(strings[0]);
    }

    public void render(HttpServletRequest httpservletrequest, HttpServletResponse httpservletresponse) {
        httpservletresponse.setStatus(200);
        httpservletresponse.setContentType(getContentType());
        PrintWriter writer = null;
        try {
        writer = httpservletresponse.getWriter();
        writer.write(data);
            httpservletresponse.setContentLength(data.length());
        }
        catch(IOException ioexception) {
            logger.log(Level.WARNING, strings[1], ioexception);
            httpservletresponse.reset();
            httpservletresponse.setStatus(500);
        }
        finally {
            IOTools.close(writer);
        }
    }

    private static char[] toScrambledChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
            int i = 0;
            char c = chars[i];
            int j = 'M';
            int k = c ^ j;
            chars[i] = (char)k;
        }
        return chars;
    }

    private static String unscramble(char[] chars) {
        int i = chars.length;
        char[] result = chars;
        int j = 0;
        while(i > j) {
            char[] target = result;
            int k = j;
            char c = target[k];
            int l = j % 5;
            int key = 'M';
            switch(l) {
                case 0:
                    key = '\016';
                    break;

                case 1:
                    key = 'z';
                    break;

                case 2:
                    key = 't';
                    break;

                case 3:
                    key = 'O';
                    break;
            }
            int mask = key;
            int code = c;
            int xored = code ^ mask;
            char decoded = (char)xored;
            target[k] = decoded;
            j++;
            i = result.length;
        }
        String s = new String(result);
        String interned = s.intern();
        return interned;
    }
}
