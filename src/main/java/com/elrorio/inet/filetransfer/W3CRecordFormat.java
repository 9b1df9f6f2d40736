package com.elrorio.inet.filetransfer;

import com.elrorio.util.Buffer;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class W3CRecordFormat
implements RecordFormat {
    public static final String VERSION;
    public static final String FIELDS;
    public static final String DATE_FORMAT_PATTERN;
    public static final String SEPARATOR = " ";
    public static final char SEPARATOR_CHAR = ' ';
    public static final String EMPTY_VALUE = "";
    public static final String COMMENT = "";
    private final SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_PATTERN);
    private static final String[] strings;
    public void storeHeader(OutputStream os) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append(strings[4]).append(VERSION);
        sb.append(strings[0]);
        sb.append(strings[3]).append(new Date());
        sb.append(strings[0]);
        sb.append(strings[2]).append(FIELDS);
        sb.append(strings[0]);
        sb.append(strings[0]);
        os.write(sb.toString().getBytes(strings[1]));
    }

    public String restoreHeader(InputStream is) throws IOException {
        Buffer buffer = new Buffer(100);
        IOTools.readSequence(is, buffer, EOL_BYTES, true);
        IOTools.readSequence(is, buffer, EOL_BYTES, true);
        IOTools.readSequence(is, buffer, EOL_BYTES, true);
        IOTools.readSequence(is, buffer, EOL_BYTES, true);
        return new String(buffer.toByteArray(), strings[1]);
    }

    public void store(LogRecord record, OutputStream os) throws IOException {
        os.write(this.format(record).getBytes(strings[1]));
    }

    public String format(LogRecord r) {
        int n = Registry.loopBreakFlag;
        StringBuilder sb = new StringBuilder();
        sb.append(this.dateFormat.format(r.getDate()));
        sb.append(' ');
        sb.append(this.format(r.getClientIP()));
        sb.append(' ');
        sb.append(r.clientPortSet() ? Integer.toString(r.getClientPort()) : EMPTY_VALUE);
        sb.append(' ');
        sb.append(this.format(r.getServerIP()));
        sb.append(' ');
        sb.append(r.serverPortSet() ? Integer.toString(r.getServerPort()) : EMPTY_VALUE);
        sb.append(' ');
        sb.append(this.format(r.getUsername()));
        sb.append(' ');
        sb.append(this.format(r.getClientRequest()));
        sb.append(' ');
        sb.append(this.format(r.getClientMessage()));
        sb.append(' ');
        sb.append(this.format(r.getServerStatus()));
        sb.append(' ');
        sb.append(this.format(r.getServerMessage()));
        sb.append(' ');
        sb.append(r.inboundBytesSet() ? Long.toString(r.getInboundBytes()) : EMPTY_VALUE);
        sb.append(' ');
        sb.append(r.outboundBytesSet() ? Long.toString(r.getOutboundBytes()) : EMPTY_VALUE);
        sb.append(strings[0]);
        String string = sb.toString();
        if (n != 0) {
            AbstractEvent.branchFlag = !AbstractEvent.branchFlag;
        }
        return string;
    }

    public LogRecord restore(InputStream is) throws IOException {
        Buffer buffer = new Buffer(100);
        String line;
        do {
            if (IOTools.readSequence(is, buffer, EOL_BYTES, false) == -1) {
                return null;
            }
            line = new String(buffer.toByteArray(), strings[1]);
        } while (line.length() == 0 || line.startsWith(COMMENT));
        return this.parse(line);
    }

    public LogRecord parse(String s) throws ParseException {
        int n = Registry.loopBreakFlag;
        String[] f = StringTools.splitQuoted(s, SEPARATOR, '\"', '\"', false);
        LogRecord r = new LogRecord();
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_PATTERN);
            r.setDate(dateFormat.parse(f[0] + " " + f[1]));
            if (!this.isEmpty(f[2])) {
                r.setClientIP(f[2]);
            }
            if (!this.isEmpty(f[3])) {
                r.setClientPort(Integer.parseInt(f[3]));
            }
            if (!this.isEmpty(f[4])) {
                r.setServerIP(f[4]);
            }
            if (!this.isEmpty(f[5])) {
                r.setServerPort(Integer.parseInt(f[5]));
            }
            if (!this.isEmpty(f[6])) {
                r.setUsername(f[6]);
            }
            if (!this.isEmpty(f[7])) {
                r.setClientRequest(f[7]);
            }
            if (!this.isEmpty(f[8])) {
                r.setClientMessage(f[8]);
            }
            if (!this.isEmpty(f[9])) {
                r.setServerStatus(f[9]);
            }
            if (!this.isEmpty(f[10])) {
                r.setServerMessage(f[10]);
            }
            if (!this.isEmpty(f[11])) {
                r.setInboundBytes(Long.parseLong(f[11]));
            }
            if (!this.isEmpty(f[12])) {
                r.setOutboundBytes(Long.parseLong(f[12]));
            }
        }
        catch (Exception e) {
            throw new ParseException(e);
        }
        if (AbstractEvent.branchFlag) {
            ++n;
            Registry.loopBreakFlag = n;
        }
        return r;
    }

    private String format(String s) {
        if (s == null || s.length() == 0) {
            return EMPTY_VALUE;
        }
        s = s.replaceAll(COMMENT, EMPTY_VALUE);
        s = s.replaceAll(strings[0], SEPARATOR);
        s = s.replaceAll("\r", SEPARATOR);
        s = s.replaceAll("\n", SEPARATOR);
        if (s.indexOf(32) == -1) {
            return s;
        }
        return COMMENT + s + COMMENT;
    }

    private boolean isEmpty(String value) {
        return value.equals(EMPTY_VALUE);
    }

    private static char[] prepare(String s) {
        char[] ca = s.toCharArray();
        if (ca.length < 2) {
            ca[0] = (char)(ca[0] ^ 0x6D);
        }
        return ca;
    }

    // Restores a hidden string by XOR with a five-value repeating key.
    private static String decode(char[] ca) {
        for (int n = 0; n < ca.length; ++n) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 121;
                    break;
                default:
                    key = 109;
                    break;
            }
            ca[n] = (char)(ca[n] ^ key);
        }
        return new String(ca).intern();
    }

    static {
        String[] stringArray = new String[5];
        VERSION = W3CRecordFormat.decode(W3CRecordFormat.prepare(""));
        FIELDS = W3CRecordFormat.decode(W3CRecordFormat.prepare(""));
        DATE_FORMAT_PATTERN = W3CRecordFormat.decode(W3CRecordFormat.prepare(""));
        stringArray[0] = W3CRecordFormat.decode(W3CRecordFormat.prepare(""));
        stringArray[1] = W3CRecordFormat.decode(W3CRecordFormat.prepare(""));
        stringArray[2] = W3CRecordFormat.decode(W3CRecordFormat.prepare(""));
        stringArray[3] = W3CRecordFormat.decode(W3CRecordFormat.prepare(""));
        stringArray[4] = W3CRecordFormat.decode(W3CRecordFormat.prepare(""));
        strings = stringArray;
    }
}
