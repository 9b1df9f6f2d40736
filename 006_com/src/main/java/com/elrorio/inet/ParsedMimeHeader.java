package com.elrorio.inet;

import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.util.ByteData;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class ParsedMimeHeader extends MimeHeader {
    private String name;
    private String value;
    private String encoding;
    private String language;
    private Date date;
    private String charset;
    private boolean attachment;
    private static final String[] keys;
    private static final String[] dateFormats;

    // Decodes the string table.
    static {
        String[] decoded = new String[9];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = 7;
        int offset = -1;
        int seed = 28;
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 13;
                        break;
                    case 1:
                        mask = 117;
                        break;
                    case 2:
                        mask = 42;
                        break;
                    case 3:
                        mask = 3;
                        break;
                    case 4:
                        mask = 25;
                        break;
                    case 5:
                        mask = 67;
                        break;
                    default:
                        mask = 21;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (seed ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = 6;
            offset = -1;
            seed = 71;
            secondPart = true;
        }
        keys = decoded;
        dateFormats = new String[]{keys[8], keys[6]};
    }

    public ParsedMimeHeader() throws MimeException {
        super("", "", keys[3]);
        setFolding(false);
    }

    public String getFieldName() {
        return this.name;
    }

    public String getValue2() {
        return this.value;
    }

    public String getCharset() {
        return this.charset;
    }

    public String getEncoding() {
        return this.encoding;
    }

    public Date getDate() {
        return this.date;
    }

    public String getLanguage() {
        return this.language;
    }

    public boolean isAttachment() {
        return this.attachment;
    }

    protected void parse(byte[] raw) throws MimeException {
        this.parse(new ByteData(raw));
    }

    protected void parse(ByteData raw) throws MimeException {
        String data = this.unfold(raw.toString());
        raw = new ByteData(data.getBytes(StandardCharsets.US_ASCII));
        int[] flags = HttpRequest.getFlags();
        super.parse(raw);
        StringTokenizer st = new StringTokenizer(this.getValue(), "");
        boolean firstToken = true;

        while(st.hasMoreTokens()) {
            String token = st.nextToken();
            this.parseToken(token, firstToken);
            firstToken = false;
            if (flags == null) {
                break;
            }
        }

    }

    private void parseToken(String token, boolean firstToken) {
        int[] flags = HttpRequest.getFlags();
        StringTokenizer st = new StringTokenizer(token, "");
        String name;
        String value;
        if (st.countTokens() == 2) {
            name = st.nextToken().trim();
            value = st.nextToken().trim();
            if (firstToken) {
                this.name = name;
                this.value = value;
                if (flags != null) {
                    return;
                }
            }
            this.applyParameter(name, value);
            if (flags != null) {
                return;
            }
        }
        if (st.countTokens() == 1) {
            name = st.nextToken().trim();
            if (firstToken) {
                this.name = name;
                this.value = "";
                if (flags != null) {
                    return;
                }
            }
            if (name.equalsIgnoreCase(keys[7])) {
                this.attachment = true;
            }
            if (flags != null) {
                return;
            }
        }
        name = st.nextToken();

        try {
            value = token.substring(token.indexOf("") + 1);
            if (firstToken) {
                this.name = name;
                this.value = value;
                if (flags != null) {
                    return;
                }
            }
            this.applyParameter(name, value);
        } catch (IndexOutOfBoundsException e) {
        }

    }

    private void applyParameter(String name, String value) {
        int[] flags = HttpRequest.getFlags();
        if (name.equalsIgnoreCase(keys[4])) {
            this.charset = value;
            if (flags != null) {
                return;
            }
        }
        if (name.equalsIgnoreCase(keys[5])) {
            this.language = value;
            if (flags != null) {
                return;
            }
        }
        if (name.equalsIgnoreCase(keys[0])) {
            this.encoding = value;
            if (flags != null) {
                return;
            }
        }
        if (name.equalsIgnoreCase(keys[1])) {
            this.parseDate(value);
        }

    }

    private void parseDate(String source) {
        int[] flags = HttpRequest.getFlags();
        int i = 0;

        while(i < dateFormats.length) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormats[i]);
            dateFormat.setTimeZone(TimeZone.getTimeZone(keys[2]));

            try {
                this.date = dateFormat.parse(source);
                return;
            } catch (ParseException e) {
                ++i;
                if (flags == null) {
                    return;
                }
            }
        }

    }
}
