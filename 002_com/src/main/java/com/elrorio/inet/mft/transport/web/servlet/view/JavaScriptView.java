/*
 * Writes a JavaScript response whose body subclasses produce in prepareWriter. The body is first
 * built in memory so its length can be set before anything is sent. With no override the body is
 * empty.
 */
package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.common.JavaScriptWriter;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class JavaScriptView extends AbstractView {

    public JavaScriptView() {
        setContentType("text/javascript");
    }

    public void render(HttpServletRequest request, HttpServletResponse response) {
        CharArrayWriter chars = new CharArrayWriter();
        prepareWriter(getModel(), request, new JavaScriptWriter(chars));

        response.setStatus(HttpServletResponse.SC_OK);
        response.setContentType(getContentType());
        // The length is the buffered character count, taken after prepareWriter has finished.
        response.setContentLength(chars.size());

        try {
            PrintWriter writer = response.getWriter();
            chars.writeTo(writer);
            writer.flush();
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    protected void prepareWriter(Map model, HttpServletRequest request, JavaScriptWriter writer) {}
}
