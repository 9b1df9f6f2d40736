package com.elrorio.inet.mft.transport.web.common;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;

public class JavaScriptWriter extends PrintWriter {

    private boolean htmlScript;
    private boolean headerWritten;
    
    public JavaScriptWriter(Writer out) {
        this(out, false);
    }
    
    public JavaScriptWriter(Writer out, boolean htmlScript) {
        super(out);
        this.htmlScript = htmlScript;
        this.headerWritten = false;
    }

    @Override
    public void write(char[] buf, int off, int len) {
        writeHeader();
        super.write(buf, off, len);
    }

    @Override
    public void flush() {
        if (htmlScript && headerWritten) {
            write(scriptTokens[2]);
            headerWritten = false;
        }
        super.flush();
    }

    @Override
    public void write(int c) {
        writeHeader();
        super.write(c);
    }

    @Override
    public void write(char buf[]) {
        writeHeader();
        super.write(buf);
    }

    @Override
    public void write(String s, int off, int len) {
        writeHeader();
        super.write(s, off, len);
    }

    @Override
    public void write(String s) {
        writeHeader();
        super.write(s);
    }

    public void writeObject(Map map) {
        write('{');
        for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            Object value = entry.getValue();
            write(entry.getKey().toString());
            write(':');
            writeValue(value);
            if (iterator.hasNext()) {
                write(',');
            }
        }
        write('}');
    }

    public void writeFunction(String name) {
        writeFunction(name, new Object[0]);
    }

    public void writeFunction(String name, Object... params) {
        write(name);
        write('(');
        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                writeValue(params[i]);
                if (i < params.length - 1) {
                    write(',');
                }
            }
        }
        write(scriptTokens[3]);
    }

    private void writeValue(Object value) {
        if (value instanceof Map) {
            writeObject((Map) value);
            return;
        }
        if (value instanceof Number) {
            write(value.toString());
            return;
        }
        if (value instanceof Boolean) {
            write(Boolean.toString((Boolean) value));
            return;
        }
        write("");
        write(escapeQuotes(value.toString()));
        write("");
    }

    private void writeHeader() {
        if (!headerWritten && htmlScript) {
            headerWritten = true;
            write(scriptTokens[1]);
        }
    }

    private String escapeQuotes(String text) {
        return text.replaceAll("", scriptTokens[0]);
    }

    private static final String[] scriptTokens;

    static {
        scriptTokens = new String[4];
        scriptTokens[0] = "";
        scriptTokens[1] = "";
        scriptTokens[2] = "";
        scriptTokens[3] = "";
    }
}
