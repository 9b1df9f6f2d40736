package com.elrorio.inet;

import com.elrorio.inet.io.ByteReader;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ServerReply implements Comparable {
    private static final String START;
    private static final String SPACE = " ";
    private static final String EMPTY = "";
    private static final String LINE_END;
    private static final String HEADER_NAME;
    private static final String HEADER_VALUE;

    private final String protocol;
    private final String version;
    private final String code;
    private final String text;
    private String raw = null;

    private static final String[] strings = {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
    };

    public static ServerReply parse(InputStream in) throws IOException {
        Assert.notNull(in);

        StringBuffer buf = new StringBuffer();
        String line;
        while ((line = ByteReader.readLine(in)) != null) {
            if (line.startsWith(START))
                break;
            buf.append(line).append(LINE_END);
        }
        if (line == null)
            throw new IOException(strings[5]);
        return new ServerReply(buf.toString(), line);
    }

    public ServerReply(String protocol, String version, String code, String text) {
        Assert.notNull(protocol);
        Assert.notNull(version);
        Assert.notNull(code);
        Assert.notNull(text);
        this.protocol = protocol;
        this.version = version;
        this.code = code;
        this.text = text;
    }

    public ServerReply(String protocol, String code, String text) {
        this(protocol, HEADER_VALUE, code, text);
    }

    public ServerReply(String protocol, String raw) {
        Assert.notNull(protocol);
        Assert.notNull(raw);
        Assert.isTrue(raw.startsWith(START), strings[4]);

        this.protocol = protocol;
        int vi = raw.indexOf(EMPTY);
        Assert.greater(vi, 0L, strings[2]);
        int ci = raw.indexOf(EMPTY, vi + 1);
        Assert.greater(ci, 0L, strings[3]);

        int tx = raw.indexOf(SPACE, ci + 1);
        version = raw.substring(vi + 1, ci);
        code = raw.substring(ci + 1, tx > -1 ? tx : raw.length());
        text = tx > -1 ? raw.substring(tx + 1) : EMPTY;

        this.raw = raw;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getVersion() {
        return version;
    }

    public String getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        if (raw == null) {
            StringBuffer buf = new StringBuffer();
            buf.append(START);
            buf.append(version).append(EMPTY);
            buf.append(code);
            if (text.length() > 0)
                buf.append(SPACE).append(text);
            raw = buf.toString();
        }
        return raw;
    }

    public boolean isCompatible(ServerReply reply) {
        if (version.equals(reply.version))
            return true;
        if (version.equals(HEADER_VALUE) && reply.version.equals(HEADER_NAME))
            return true;
        if (version.equals(HEADER_NAME) && reply.version.equals(HEADER_VALUE))
            return true;
        return false;
    }

    @Override
    public int hashCode() {
        return version.hashCode();
    }

    public int compareTo(Object o) {
        ServerReply reply = (ServerReply) o;
        return Double.valueOf(version).compareTo(Double.valueOf(reply.version));
    }

    public void writeTo(OutputStream out) throws IOException {
        Assert.notNull(out);
        if (protocol.length() > 0)
            out.write((protocol + LINE_END).getBytes(strings[0]));
        out.write((toString() + LINE_END).getBytes(strings[1]));
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 'Y';
        return chars;
    }

    private static String decode(char[] keyChars) {
        for (int i = 0, n = keyChars.length; i < n; i++) {
            keyChars[i] ^= (char) switch (i % 5) {
                case 0 -> 0x40;
                case 1 -> 0xa;
                case 2 -> 0x79;
                case 3 -> 0x47;
                default -> 0x59;
            };
        }
        return new String(keyChars).intern();
    }

    static {
        HEADER_NAME = decode(toChars(""));
        HEADER_VALUE = decode(toChars(""));
        LINE_END = decode(toChars(""));
        START = decode(toChars(""));
    }
}
