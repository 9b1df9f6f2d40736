package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.common.JavaScriptWriter;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class JavaScriptView extends AbstractView {

    private static final String TEXT = decode(prepare(""));

    public JavaScriptView() {
        setContentType(TEXT);
    }

    public void render(HttpServletRequest request, HttpServletResponse response) {
        CharArrayWriter caw = new CharArrayWriter();
        prepareWriter(getModel(), request, new JavaScriptWriter(caw));
        response.resetBuffer();
        response.setContentType(getContentType());
        try {
            PrintWriter pw = response.getWriter();
            caw.writeTo(pw);
            response.setStatus(HttpServletResponse.SC_OK);
            pw.flush();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

    }

    protected void prepareWriter(Map model, HttpServletRequest request, JavaScriptWriter writer) {
    }

    // Single-character constants carry an extra mask.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x50;
        }
        return chars;
    }

    // Removes the rotating XOR mask from a stored constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 84;
                    break;
                case 2:
                    key = 10;
                    break;
                case 3:
                    key = 79;
                    break;
                default:
                    key = 80;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
