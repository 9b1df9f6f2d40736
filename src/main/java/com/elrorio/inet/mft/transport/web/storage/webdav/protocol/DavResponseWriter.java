package com.elrorio.inet.mft.transport.web.storage.webdav.protocol;

import com.elrorio.inet.mft.transport.web.storage.webdav.util.XMLWriter;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.http.HttpServletResponse;

public class DavResponseWriter {

    private final int statusCode;
    private static final String[] elementNames = new String[]{
            decode(toChars("")),
            decode(toChars(""))
    };

    public DavResponseWriter(int statusCode) {
        this.statusCode = statusCode;
    }

    public final void write(HttpServletResponse response)
            throws IOException {
        response.reset();
        writeHeaders(response);
        XMLWriter xmlWriter = new XMLWriter();
        String responseXml;
        writeXmlBody(xmlWriter, "");
        responseXml = xmlWriter.toString();
        Writer writer = null;
        try {
            response.setStatus(statusCode);
            response.setContentType(elementNames[0]);
            response.setHeader(elementNames[1], String.valueOf(responseXml.length()));
            writer = response.getWriter();
            writer.write(responseXml);
            writer.flush();
        } finally {
            IOTools.close(writer);
        }
    }

    protected void writeHeaders(HttpServletResponse response) {

    }

    protected void writeXmlBody(XMLWriter writer, String baseUrl) {

    }

    private static char[] toChars(String s) {
        char[] chars;
        int length = (chars = s.toCharArray()).length;
        if (length < 2) {
            chars[0] ^= 61;
        }

        return chars;
    }

    private static String decode(char[] chars) {
        int length = chars.length;

        for (int i = 0; length > i; ++i) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 116);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 69);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 60);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 84);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 61);
            }
        }


        return (new String(chars)).intern();
    }
}
