package com.elrorio.inet.mft.transport.web.common;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;

public class JavaScriptWriter extends PrintWriter {
    private boolean htmlScript;
    private boolean headerWroten;

    private static final String[] templates = {
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))
    };

    public JavaScriptWriter(Writer out) {
        this(out, false);
    }

    public JavaScriptWriter(Writer out, boolean htmlScript) {
        super(out);
        this.htmlScript = htmlScript;
        headerWroten = false;
    }

    @Override
    public void write(char[] cbuf, int off, int len) {
        writeHeader();
        super.write(cbuf, off, len);
    }

    @Override
    public void flush() {
        if (htmlScript) {
            if (headerWroten) {
                write(templates[0]);
                headerWroten = false;
            }
        }
        super.flush();
    }

    @Override
    public void write(int c) {
        writeHeader();
        super.write(c);
    }

    @Override
    public void write(char[] cbuf) {
        writeHeader();
        super.write(cbuf);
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
        int counter = WebMsg.sharedCounter;
        write('{');
        for (Iterator i = map.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry entry = (Map.Entry) i.next();
            Object o = entry.getValue();
            write(entry.getKey().toString());
            write(':');
            if (o instanceof String) {
                write("");
                String value = escapeQuotes((String) o);
                write(value);
                write("");
                if (counter != 0) {
                    write(o.toString());
                }
            } else {
                write(o.toString());
            }
            if (i.hasNext()) {
                write(',');
            }
            if (counter != 0) {
                break;
            }
        }
        write('}');
    }

    public void writeFunction(String name) {
        writeFunction(name, new Object[]{});
    }

    public void writeFunction(String name, Object arg) {
        writeFunction(name, new Object[]{arg});
    }

    public void writeFunction(String name, Object[] args) {
        int counter = WebMsg.sharedCounter;
        write(name);
        write('(');
        for (int i = 0; i < args.length; i++) {
            Object o = args[i];
            if (o instanceof String) {
                write("");
                String value = escapeQuotes((String) o);
                write(value);
                write("");

                if (counter != 0) {
                    write(o.toString());
                }
            } else {
                write(o.toString());
            }
            if (i < args.length - 1) {
                write(',');
            }
            if (counter != 0) {
                break;
            }
        }
        write(templates[2]);
    }

    private void writeHeader() {
        if (!headerWroten && htmlScript) {
            headerWroten = true;
            write(templates[1]);
        }
    }

    private String escapeQuotes(String s) {
        return s.replaceAll("", templates[3]);
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 11;
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            chars[i] ^= new char[]{'t', 'c', 'X', 1, 11}[i % 5];
        }
        return new String(chars).intern();
    }
}
