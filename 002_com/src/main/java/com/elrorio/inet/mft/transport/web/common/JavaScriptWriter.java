/*
 * Wraps a Writer as a PrintWriter that emits JavaScript, optionally inside an HTML script element.
 * Every write overload first calls writeHeader, so the opening tag appears lazily before the first
 * output. flush closes the tag and resets the flag, so the next write opens a new element.
 * writeObject and writeFunction build object literals and call statements from Java values,
 * quoting strings and printing other values with toString.
 */
package com.elrorio.inet.mft.transport.web.common;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;

public class JavaScriptWriter extends PrintWriter {

    /**
     * When true, output is wrapped in script tags; when false, text passes through unchanged.
     */
    private boolean htmlScript;

    /**
     * True once the opening tag is written and not yet closed by flush.
     */
    private boolean headerWroten;

    public JavaScriptWriter(Writer out) {
        this(out, false);
    }

    public JavaScriptWriter(Writer out, boolean htmlScript) {
        super(out);
        this.htmlScript = htmlScript;
        headerWroten = false;
    }

    public void write(char buf[], int off, int len) {

        writeHeader();
        super.write(buf, off, len);
    }

    public void flush() {

        // Close only if a tag was opened, so flushing an empty or plain writer adds nothing.
        if (htmlScript && headerWroten) {
            write("</script>");
            headerWroten = false;
        }

        super.flush();
    }

    public void write(int c) {

        writeHeader();
        super.write(c);
    }

    public void write(char buf[]) {

        writeHeader();
        super.write(buf);
    }

    public void write(String s, int off, int len) {

        writeHeader();
        super.write(s, off, len);
    }

    public void write(String s) {

        writeHeader();
        super.write(s);
    }

    public void writeObject(Map properties) {

        // Keys are written bare as property names: a map of name to "a" and size to 3 gives
        // {name:'a',size:3}, in the map's iteration order.
        write('{');
        for (Iterator i = properties.entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();
            Object value = entry.getValue();

            String propertyName = entry.getKey().toString();

            write(propertyName);
            write(':');

            if (value instanceof String) {
                write("'");
                write(escapeQuotes((String) value));
                write("'");
            } else {
                write(value.toString());
            }

            if (i.hasNext()) {
                write(',');
            }
        }
        write('}');
    }

    public void writeFunction(final String functionName) {

        writeFunction(functionName, new Object[]{});
    }

    public void writeFunction(final String functionName, final Object parameter) {

        writeFunction(functionName, new Object[]{parameter});
    }

    public void writeFunction(final String functionName, final Object[] parameters) {

        write(functionName);
        write('(');
        for (int i = 0; i < parameters.length; i++) {

            Object parameter = parameters[i];

            if (parameter instanceof String) {
                write("'");
                write(escapeQuotes((String) parameter));
                write("'");
            } else {
                write(parameter.toString());
            }

            // Commas go only between arguments, so writeFunction("f", new Object[]{"x", 2}) yields
            // f('x',2);
            if (i < parameters.length - 1) {
                write(',');
            }
        }
        write(");");
    }

    private void writeHeader() {

        if (!headerWroten && htmlScript) {
            // The flag is set before the tag is written because that write calls writeHeader
            // again; setting it first stops the recursion.
            headerWroten = true;
            write("<script type=\"text/javascript\" language=\"javascript\">");
        }
    }

    // backslashes first, so an escaped quote cannot be undone by the value itself
    private String escapeQuotes(String value) {
        return value.replace("\\", "\\\\").replaceAll("'", "\\\\'");
    }
}
