package com.elrorio.inet.mft.transport.web.common;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;

public class JavaScriptWriter extends PrintWriter {
    private boolean htmlScript;
    private boolean headerWroten;
    private static final String[] fragments = new String[]{decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars(""))};

    public JavaScriptWriter(Writer out) {
        this(out, false);
    }

    public JavaScriptWriter(Writer out, boolean htmlScript) {
        super(out);
        this.htmlScript = htmlScript;
        this.headerWroten = false;
    }

    @Override
    public void write(char buf[], int off, int len) {
        writeHeader();
        super.write(buf, off, len);
    }

    @Override
    public void flush() {
        if (htmlScript && headerWroten) {
            write(fragments[2]);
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

    public void writeObject(Map object) {
        final boolean bl = WebMsg.branchFlag;
        write(123);
        final Iterator iter = object.entrySet().iterator();
        while (iter.hasNext()) {
            final Map.Entry entry = (Map.Entry)iter.next();
            final Object objValue = entry.getValue();
            write(entry.getKey().toString());
            write(58);
            if (objValue instanceof String) {
                write("");
                write(escapeQuotes((String)objValue));
                write("");
                if (bl) {
                    write(objValue.toString());
                }
            } else {
                write(objValue.toString());
            }
            if (iter.hasNext()) {
                write(44);
            }
            if (bl) {
                break;
            }
        }
        write(125);
    }

    public void writeFunction(String name) {
        writeFunction(name, new Object[0]);
    }

    public void writeFunction(String name, Object... args) {
        final boolean bl = WebMsg.branchFlag;
        write(name);
        write(40);
        if (args != null) {
            int i = 0;
            do {
                if (i >= args.length) {
                    break;
                }
                final Object arg = args[i];
                if (arg instanceof String) {
                    write("");
                    write(escapeQuotes((String)arg));
                    write("");
                    if (bl) {
                        write(arg.toString());
                    }
                } else {
                    write(arg.toString());
                }
                if (i < args.length - 1) {
                    write(44);
                }
                ++i;
            } while (!bl);
        }
        write(fragments[3]);
    }

    private void writeHeader() {
        if (!headerWroten && htmlScript) {
            headerWroten = true;
            write(fragments[1]);
        }
    }

    private String escapeQuotes(String s) {
        return s.replaceAll("", fragments[0]);
    }

    private static char[] xorChars(final String s) {
        char[] array = s.toCharArray();
        if (array.length < 2) {
            array[0] ^= '\u001d';
        }
        return array;
    }

    private static String decodeString(final char[] array) {
        for (int i = 0; array.length > i; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 21;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 29;
            }
            array[i] = (char) (array[i] ^ key);
        }
        return new String(array).intern();
    }
}
