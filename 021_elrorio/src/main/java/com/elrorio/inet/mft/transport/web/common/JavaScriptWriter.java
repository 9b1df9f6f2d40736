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

    @Override
    public void write(char buf[], int off, int len) {
        writeHeader();
        super.write(buf, off, len);
    }

    @Override
    public void flush() {
        if(htmlScript && headerWroten) {
            write(fragments[0]);
            headerWroten = false;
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

    public void writeObject(Map properties) {
        boolean flag = WebMsg.stopAfterFirst;
        write(123);
        for(Iterator iterator = properties.entrySet().iterator(); iterator.hasNext();) {
            java.util.Map.Entry property = (java.util.Map.Entry)iterator.next();
            Object value = property.getValue();
            write(property.getKey().toString());
            write(58);
            if(value instanceof String) {
                write("");
                write(escapeQuotes((String)value));
                write("");
                if(flag)
                    write(value.toString());
            } else {
                write(value.toString());
            }
            if(iterator.hasNext())
                write(44);
            if(flag)
                break;
        }

        write(125);
    }

    public void writeFunction(String name) {
        writeFunction(name, new Object[0]);
    }

    public void writeFunction(String name, Object arg) {
        writeFunction(name, new Object[] {
            arg
        });
    }

    public void writeFunction(String name, Object args[]) {
        boolean flag = WebMsg.stopAfterFirst;
        write(name);
        write(40);
        for(int i = 0; i < args.length;) {
            Object arg = args[i];
            if(arg instanceof String) {
                write("");
                write(escapeQuotes((String)arg));
                write("");
                if(flag)
                    write(arg.toString());
            } else {
                write(arg.toString());
            }
            if(i < args.length - 1)
                write(44);
            i++;
            if(flag)
                break;
        }

        write(fragments[2]);
    }

    private void writeHeader() {
        if(!headerWroten && htmlScript) {
            headerWroten = true;
            write(fragments[3]);
        }
    }

    private String escapeQuotes(String string) {
        return string.replaceAll("", fragments[1]);
    }

    private static final String fragments[] = {
        descramble(toScrambledChars("")), descramble(toScrambledChars("")), descramble(toScrambledChars("")), descramble(toScrambledChars(""))
    };

    private static char[] toScrambledChars(String s) {
        char chars[] = s.toCharArray();
        if(chars.length < 2)
            chars[0] = (char)(chars[0] ^ 126);
        return chars;
    }

    // Decodes an XOR-masked string constant.
    private static String descramble(char chars[]) {
        for(int i = 0; i < chars.length; i++)
            chars[i] = (char)(chars[i] ^ new int[] {
                20, 46, 104, 79, 126
            }[i % 5]);

        return new String(chars).intern();
    }
}
