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

    private static final String jsContentType = decodeString(encodeChars(""));

    public JavaScriptView() {
        setContentType(jsContentType);
    }

    public void render(HttpServletRequest request, HttpServletResponse response) {
        boolean incrementCount = debugFlag;

        CharArrayWriter writer = new CharArrayWriter();
        prepareWriter(getModel(), request, new JavaScriptWriter(writer));

        response.setStatus(HttpServletResponse.SC_OK);
        response.setContentType(getContentType());
        response.setContentLength(writer.size());

        try {
            PrintWriter pw = response.getWriter();
            writer.writeTo(pw);
            pw.flush();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        if (incrementCount)
            AbstractEvent.counter++;
    }

    protected void prepareWriter(Map model, HttpServletRequest request, JavaScriptWriter writer) {

    }

    private static char[] encodeChars(String plainText) {
        char[] result = plainText.toCharArray();
        if (result.length < 2)
            result[0] = (char) (result[0] ^ 0xB);
        return result;
    }

    private static String decodeString(char[] encodedChars) {
        char[] result = encodedChars;
        for (int i = 0, length = result.length; length > i; i++) {
            final int j;
            switch (i % 5) {
                case 0:
                    j = 0x12;
                    break;
                case 1:
                    j = 0x36;
                    break;
                case 2:
                    j = 0xA;
                    break;
                case 3:
                    j = 0x44;
                    break;
                default:
                    j = 0xB;
                    break;
            }
            result[i] = (char) (result[i] ^ j);
        }
        return new String(result).intern();
    }

}
