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

    private static final String contentType = xorToString("");

    public JavaScriptView() {
        setContentType(contentType);
    }

    public void render(HttpServletRequest request, HttpServletResponse response) {
        boolean disabled = AbstractView.breakFlag;
        CharArrayWriter writer = new CharArrayWriter();
        prepareWriter(getModel(), request, new JavaScriptWriter(writer));
        response.resetBuffer();
        response.setContentType(getContentType());

        try {
            PrintWriter printWriter = response.getWriter();
            writer.writeTo(printWriter);
            response.setStatus(HttpServletResponse.SC_OK);
            printWriter.flush();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        if (disabled) AbstractEvent.controlFlag = !AbstractEvent.controlFlag;
    }

    protected void prepareWriter(Map model, HttpServletRequest request, JavaScriptWriter jsWriter) {
    }

    // Decodes an XOR-obfuscated string literal.
    private static String xorToString(String encoded) {
        return new String(xorToChars(encoded)).intern();
    }

    private static char[] xorToChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x44;
        }
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 'n';
                    break;
                case 1:
                    chars[i] ^= 'p';
                    break;
                case 2:
                    chars[i] ^= 'S';
                    break;
                case 3:
                    chars[i] ^= 'P';
                    break;
                case 4:
                    chars[i] ^= 'D';
                    break;
            }
        }
        return chars;
    }

}
