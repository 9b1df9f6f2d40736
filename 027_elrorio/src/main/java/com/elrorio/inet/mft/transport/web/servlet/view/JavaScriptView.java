package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.common.JavaScriptWriter;
import com.elrorio.util.event.AbstractEvent;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class JavaScriptView extends AbstractView {
    private static final String contentType;

    static {
        contentType = unscramble(toScrambledChars(""));
    }

    public JavaScriptView() {
        setContentType(contentType);
    }

    public void render(HttpServletRequest httpservletrequest, HttpServletResponse httpservletresponse) {
        boolean flag;
        flag = clearAfterSet;
        Map map = getModel();
        CharArrayWriter chararraywriter = new CharArrayWriter();
        JavaScriptWriter javascriptwriter = new JavaScriptWriter(chararraywriter);
        prepareWriter(map, httpservletrequest, javascriptwriter);
        httpservletresponse.resetBuffer();
        httpservletresponse.setContentType(getContentType());
        try {
            PrintWriter printwriter = httpservletresponse.getWriter();
            chararraywriter.writeTo(printwriter);
            httpservletresponse.setStatus(200);
            printwriter.flush();
        }catch(IOException ioException) {
            throw new RuntimeException(ioException);
        }

        if(flag)
            AbstractEvent.flag = !AbstractEvent.flag;
    }

    protected void prepareWriter(Map map, HttpServletRequest httpservletrequest, JavaScriptWriter javascriptwriter) {
    }

    private static char[] toScrambledChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
            int i = 0;
            char c = chars[i];
            int j = '#';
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
            int key = '#';
            switch(l) {
                case 0:
                    key = '\f';
                    break;

                case 1:
                    key = 'I';
                    break;

                case 2:
                    key = 'u';
                    break;

                case 3:
                    key = 'n';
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
