package com.elrorio.inet.mft.transport.web.common;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;

public class JavaScriptWriter extends PrintWriter {

    private boolean htmlScript;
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
        if (htmlScript && headerWroten) {
            write(templates[3]);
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


    public void writeObject(Map object) {

        write('{');

        for (Iterator keys = object.entrySet().iterator(); keys.hasNext();) {
            Map.Entry entry = (Map.Entry)keys.next();
            Object value = entry.getValue();
            write(entry.getKey().toString());
            write(':');
            if (value instanceof String) {
                write("");
                write(escapeQuotes((String)value));
                write("");
            } else {
                write(value.toString());
            }
            if (keys.hasNext())
                write(',');
        }

        write('}');
    }


    public void writeFunction(String name) {
        writeFunction(name, new Object[0]);
    }

    public void writeFunction(String name, Object ... args) {
        write(name);
        write('(');

        if (args != null) {
            for (int i=0; i<args.length; i++) {

                Object arg = args[i];
                if (arg instanceof String) {
                    write("");
                    write(escapeQuotes((String)arg));
                    write("");
                } else {
                    write(arg.toString());
                }
                if (i < args.length - 1)  write(',');
            }
        }

        write(templates[1]);
    }


    private final static String templates[] = {
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars(""))
    };

    private void writeHeader() {
        if (!headerWroten) {

            if (htmlScript) {
                headerWroten = true;
                write(templates[2]);
            }
        }
    }

    private String escapeQuotes(String str) {
        return str.replaceAll("", templates[0]);
    }

    // Decodes the encoded string constants of this class.
    private static char[] toXorChars(String in) {
        char[] xorStrs = in.toCharArray();
        if (xorStrs.length < 2) {
            xorStrs[0] ^= 0x76;
        }
        return xorStrs;
    }

    private static String fromXorChars(char[] xorStrs) {
        int length = xorStrs.length;
        for (int i=0; i<length; i++) {
            switch(i % 5) {
                case 0:
                    xorStrs[i] = (char)(xorStrs[i] ^ 63);
                    break;
                case 1:
                    xorStrs[i] = (char)(xorStrs[i] ^ 59);
                    break;
                case 2:
                    xorStrs[i] = (char)(xorStrs[i] ^ 28);
                    break;
                case 3:
                    xorStrs[i] = (char)(xorStrs[i] ^ 59);
                    break;
                default:
                    xorStrs[i] = (char)(xorStrs[i] ^ 118);
                    break;
            }
        }
        return (new String(xorStrs)).intern();
    }
}
