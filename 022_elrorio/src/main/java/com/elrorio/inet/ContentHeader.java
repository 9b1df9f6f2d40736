package com.elrorio.inet;

import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.util.ByteChunk;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class ContentHeader extends MimeHeader {

    private static final String[] keywords;
    private static final String[] dateFormats;

    static {
        String source = "";

        int position = 0;
        String[] chunks = new String[9];

        int length = source.length();
        int chunk = 6;
        int offset = -1;
        int key = 102;
        boolean lastSource = false;
        while (true) {
            offset++;
            char[] data = source.substring(offset, offset + chunk).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 25;
                        break;
                    case 1:
                        mask = 106;
                        break;
                    case 2:
                        mask = 20;
                        break;
                    case 3:
                        mask = 109;
                        break;
                    case 4:
                        mask = 87;
                        break;
                    case 5:
                        mask = 55;
                        break;
                    default:
                        mask = 56;
                        break;
                }
                data[i] = (char) (data[i] ^ (key ^ mask));
                i++;
            } while (i < data.length);
            chunks[position++] = new String(data).intern();
            offset += chunk;
            if (offset < length) {
                chunk = source.charAt(offset);
                continue;
            }
            if (lastSource) {
                break;
            }
            // the remaining entries are decoded from a second source with another key
            source = "";
            length = source.length();
            chunk = 7;
            offset = -1;
            key = 109;
            lastSource = true;
        }

        keywords = chunks;
        dateFormats = new String[]{
            keywords[2],
            keywords[1]
        };
    }

    private String name;
    private String value;
    private String charset;
    private String location;
    private String contentId;
    private boolean quoted;
    private Date date;

    public ContentHeader() throws MimeException {
        super("", "", keywords[3]);

        setFolding(false);
    }

    public String getHeaderName() {
        return name;
    }

    public String getHeaderValue() {
        return value;
    }

    public String getCharset() {
        return charset;
    }

    public String getLocation() {
        return location;
    }

    public Date getDate() {
        return date;
    }

    public String getContentId() {
        return contentId;
    }

    public boolean isQuoted() {
        return quoted;
    }

    @Override
    protected void parse(byte[] data) throws MimeException {
        parse(new ByteChunk(data));
    }

    @Override
    protected void parse(ByteChunk chunk) throws MimeException {
        byte[] modifiedData = unfold(chunk.toString()).getBytes(StandardCharsets.US_ASCII);
        super.parse(new ByteChunk(modifiedData));
        StringTokenizer tokenizer = new StringTokenizer(getValue(), "");
        boolean firstToken = true;

        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            parseToken(token, firstToken);
            firstToken = false;
        }
    }

    private void parseToken(String token, boolean firstToken) {
        StringTokenizer tokenizer = new StringTokenizer(token, "");

        if (tokenizer.countTokens() == 2) {
            String aname = tokenizer.nextToken().trim();
            String avalue = tokenizer.nextToken().trim();

            if (firstToken) {
                name = aname;
                value = avalue;
            } else {
                applyParameter(aname, avalue);
            }
        } else if (tokenizer.countTokens() == 1) {
            String aname = tokenizer.nextToken().trim();
            if (firstToken) {
                name = aname;
                value = "";
            } else {
                if (aname.equalsIgnoreCase(keywords[0])) {
                    quoted = true;
                }
            }
        } else {
            String aname = tokenizer.nextToken();

            try {
                String avalue = token.substring(token.indexOf("") + 1);

                if (firstToken) {
                    name = aname;
                    value = avalue;
                } else {
                    applyParameter(aname, avalue);
                }
            } catch (IndexOutOfBoundsException e) {
                // a malformed parameter is ignored
            }
        }
    }

    private void applyParameter(String aname, String avalue) {
        if (aname.equalsIgnoreCase(keywords[8])) {
            charset = avalue;
        } else if (aname.equalsIgnoreCase(keywords[4])) {
            contentId = avalue;
        } else if (aname.equalsIgnoreCase(keywords[7])) {
            location = avalue;
        } else if (aname.equalsIgnoreCase(keywords[5])) {
            parseDate(avalue);
        }
    }

    private void parseDate(String s) {
        for (int i = 0; i < dateFormats.length; i++) {
            SimpleDateFormat format = new SimpleDateFormat(dateFormats[i]);
            format.setTimeZone(TimeZone.getTimeZone(keywords[6]));
            try {
                date = format.parse(s);
                break;
            } catch (ParseException e) {
                // try the next format
            }
        }
    }

}
