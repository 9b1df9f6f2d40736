package com.elrorio.inet.mft.transport.web.common;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;

public class JavaScriptWriter extends PrintWriter {
    private boolean htmlScript;
    private boolean headerWroten;

    private static final String[] templates = new String[] {
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")) };

    public JavaScriptWriter(Writer out) {
        this(out, false);
    }

    /**
     * @param out the <code>Writer</code> object to be used,
     *            specified as the output destination
     * @param htmlScript whether a header and a footer are written around the output
     */
    public JavaScriptWriter(Writer out, boolean htmlScript) {
        super(out);
        this.htmlScript = htmlScript;
        this.headerWroten = false;
    }

    public void write(char buf[], int off, int len) {
        writeHeader();
        super.write(buf, off, len);
    }

    public void flush() {
        if (htmlScript) {
            if (headerWroten) {
                write(templates[0]);
                headerWroten = false;
            }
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

    public void writeObject(Map obj) {
	    int counter = WebMsg.counter;
	    write('{');
        for (Iterator it = obj.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            Object value = entry.getValue();
            write(entry.getKey().toString());
            write(':');
            if (value instanceof String) {
                write("");
                write(escapeQuotes((String) value));
                write("");
	            if (counter != 0) {
	                write(value.toString());
	            }
            } else {
            	write(value.toString());
            }
            if (it.hasNext()) {
                write(',');
            }
	        if (counter != 0) {
	            break;
	        }
        }
        write('}');
    }

    public void writeFunction(String functName) {
        writeFunction(functName, new Object[0]);
    }

    public void writeFunction(String functName, Object param) {
        writeFunction(functName, new Object[] { param });
    }

    public void writeFunction(String functName, Object params[]) {
	    int counter = WebMsg.counter;
	    write(functName);
        write('(');
        int i = 0;
        while (true) {
	        if (i >= params.length) {
		        break;
	        }
            Object param = params[i];
            if (param instanceof String) {
                write("");
                write(escapeQuotes((String) param));
                write("");
	            if (counter != 0) {
	                write(param.toString());
	            }
            } else {
            	write(param.toString());
            }
            if (i < params.length - 1) {
                write(',');
            }
            i++;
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

    private static char[] toChars(String x) {
        char chars[] = x.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '\037');
        }
        return chars;
    }

    private static String decode(char[] s) {
        int k = 0;
        for (int cnt = s.length; k < cnt; k++) {
            s[k] = (char) (s[k] ^ (k % 5 != 0 ? k % 5 != 1 ? k % 5 != 2 ? k % 5 != 3 ? '\037' : '\027' : '%' : '3' : '\013'));
        }

        return (new String(s)).intern();
    }
}
