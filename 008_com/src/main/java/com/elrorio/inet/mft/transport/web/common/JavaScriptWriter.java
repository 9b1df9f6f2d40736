package com.elrorio.inet.mft.transport.web.common;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;

public class JavaScriptWriter extends PrintWriter {

    private boolean htmlScript;
    private boolean headerWritten;

    private static final String[] strings = {
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars(""))};

    public JavaScriptWriter(Writer out) {
        this(out, false);
    }

    public JavaScriptWriter(Writer out, boolean htmlScript) {
        super(out);
        this.htmlScript = htmlScript;
        headerWritten = false;
    }

    @Override
    public void write(char[] buf, int off, int len) {
        writeHeader();
        super.write(buf, off, len);
    }

    @Override
    public void flush() {
        if (htmlScript && headerWritten) {
            write(strings[1]);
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
    public void write(char[] buf) {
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

    public void writeObject(Map m) {
        write('{');
        for (Iterator it = m.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            Object val = entry.getValue();
            write(entry.getKey().toString());
            write(':');
            writeValue(val);
            if (it.hasNext()) {
                write(',');
            }
        }
        write('}');
    }

    public void writeFunction(String name) {
        writeFunction(name, new Object[0]);
    }

    public void writeFunction(String name, Object... args) {
        write(name);
        write('(');
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                writeValue(args[i]);
                if (i < args.length - 1) {
                    write(',');
                }
            }
        }
        write(strings[2]);
    }

    private void writeValue(Object obj) {
        if (obj instanceof Map) {
            writeObject((Map) obj);
            return;
        }
        if (obj instanceof Number) {
            write(obj.toString());
            return;
        }
        if (obj instanceof Boolean) {
            write(Boolean.toString((Boolean) obj));
            return;
        }
        write("");
        write(escapeQuotes(obj.toString()));
        write("");
    }

    private void writeHeader() {
        if (!headerWritten && htmlScript) {
            headerWritten = true;
            write(strings[0]);
        }
    }

    private String escapeQuotes(String value) {
        return value.replaceAll("", strings[3]);
    }

    private static char[] prepareChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x73;
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 115;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

}
