package com.elrorio.inet;

import com.elrorio.ByteArrayBuilder;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

public class MimeParameter implements Serializable {

    protected String name;
    protected String value;
    private static final char specialChars[];
    private static final String strings[];

    public MimeParameter(String s) throws SessionException {
        this();
        parse(s.getBytes(StandardCharsets.US_ASCII));
    }

    public MimeParameter(byte bytes[]) throws SessionException {
        this();
        parse(bytes);
    }

    public MimeParameter(String name, String value) throws SessionException {
        this(name, value, strings[2]);
    }

    public MimeParameter(String name, String value, String charset) throws SessionException {
        this.name = name;
        this.value = value;
        try {
            this.value = encode(value, charset);
            if (!value.startsWith("")) {
                if (needsQuoting())
                    this.value = "" + this.value + "";
            }
        } catch (UnsupportedEncodingException e) {
            throw new SessionException(strings[3] + charset);
        }
    }

    private String encode(String s, String charset)
            throws UnsupportedEncodingException {
        return EncodedWords.encodeWords(s, charset, 0);
    }

    protected void parse(byte bytes[]) throws SessionException {
        parse(new ByteArrayBuilder(bytes));
    }

    protected void parse(ByteArrayBuilder sequence) throws SessionException {
        try {
            String s = sequence.decode(StandardCharsets.US_ASCII).trim();
            int i = s.indexOf('=');
            String paramName;
            String paramValue = null;
            if (i == -1) {
                paramName = s;
            } else {
                paramName = s.substring(0, i);
                paramValue = s.substring(i + 1);
            }
            name = paramName;
            value = paramValue;
            if (name != null)
                name = name.trim();
            if (value != null)
                value = value.trim();
        } catch (StringIndexOutOfBoundsException e) {
            throw new SessionException(strings[0] + sequence.toString(), e);
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQuotedValue() throws SessionException {
        return MimeEntity.removeChar(getValue(), '"');
    }

    public String getValue() {
        if (value.indexOf(strings[1]) != -1)
            return EncodedWords.decodeWords(value);
        else
            return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        if (value != null)
            return name + "" + value;
        else
            return name;
    }

    private boolean needsQuoting() {
        char chars[] = value.toCharArray();
        boolean flag = false;
        int i = 0;
        do {
            if (i >= chars.length)
                break;
            char c = chars[i];
            for (int j = 0; j < specialChars.length; j++) {
                if (c == specialChars[j]) {
                    flag = true;
                    break;
                }
            }

            i++;
        } while (true);
        return flag;
    }

    // strings are stored XOR-encoded in two blocks of length-prefixed chunks
    static {
        String[] decoded = new String[4];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '"';
        int position = -1;
        int seed = 108;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int j = 0;
            do {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 106;
                        break;
                    case 1:
                        key = 36;
                        break;
                    case 2:
                        key = 39;
                        break;
                    case 3:
                        key = 63;
                        break;
                    case 4:
                        key = 18;
                        break;
                    case 5:
                        key = 3;
                        break;
                    default:
                        key = 51;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (seed ^ key));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
            } else if (!secondBlock) {
                data = "";
                dataLength = "".length();
                chunkLength = '\b';
                position = -1;
                seed = 32;
                secondBlock = true;
            } else {
                break;
            }
        }
        strings = decoded;
        specialChars = new char[]{};
    }

    public MimeParameter() {
        name = "";
        value = "";
    }
}
