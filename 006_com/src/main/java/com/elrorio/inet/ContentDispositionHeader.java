package com.elrorio.inet;

import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.util.ByteAccumulator;
import com.elrorio.util.Parameters;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class ContentDispositionHeader extends MimeHeader {

    private static final String[] dateFormats;
    private String name;
    private String value;
    private String fileName;
    private boolean attachment;
    private String creationDate;
    private Date date;
    private String modificationDate;
    private static final String[] labels;

    static {
        // decodes the string table from two encoded, length-prefixed chunk lists
        String[] decoded = new String[9];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u001b';
        int index = -1;
        int key = 45;
        boolean lastTable = false;
        while (true) {
            char[] chars = encoded.substring(++index, index + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 107;
                        break;
                    case 1:
                        mask = 78;
                        break;
                    case 2:
                        mask = 90;
                        break;
                    case 3:
                        mask = 18;
                        break;
                    case 4:
                        mask = 93;
                        break;
                    case 5:
                        mask = 100;
                        break;
                    default:
                        mask = 122;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (lastTable) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\u0004';
            index = -1;
            key = 75;
            lastTable = true;
        }
        labels = decoded;
        dateFormats = new String[]{labels[6], labels[0]};
    }

    public ContentDispositionHeader() throws MimeException {
        super("", "", labels[3]);
        setFolding(false);
    }

    public String getParameterName() {
        return name;
    }

    public String getParameterValue() {
        return value;
    }

    public String getFileName() {
        return fileName;
    }

    public String getModificationDate() {
        return modificationDate;
    }

    public Date getDate() {
        return date;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public boolean isAttachment() {
        return attachment;
    }

    @Override
	protected void parse(byte[] b) throws MimeException {
        parse(new ByteAccumulator(b));
    }

    @Override
	protected void parse(ByteAccumulator b) throws MimeException {
        byte[] unfolded = unfold(b.toString()).getBytes(StandardCharsets.US_ASCII);
        b = new ByteAccumulator(unfolded);
        Parameters[] flags = HttpRequest2.getParameters();
        super.parse(b);
        StringTokenizer st = new StringTokenizer(getValue(), "");
        boolean first = true;
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            parseToken(token, first);
            first = false;
            if (flags == null) {
				break;
			}
        }
    }

    private void parseToken(String s, boolean first) {
        Parameters[] flags = HttpRequest2.getParameters();
        StringTokenizer st = new StringTokenizer(s, "");
        if (st.countTokens() == 2) {
            String paramName = st.nextToken().trim();
            String paramValue = st.nextToken().trim();
            if (first) {
                name = paramName;
                value = paramValue;
            }
            if (!first || flags == null) {
                applyParameter(paramName, paramValue);
            }
            if (flags != null) {
                return;
            }
        }
        if (st.countTokens() == 1) {
            String paramName = st.nextToken().trim();
            if (first) {
                name = paramName;
                value = "";
            }
            if (!first || flags == null) {
                if (paramName.equalsIgnoreCase(labels[2])) {
                    attachment = true;
                }
            }
            if (flags != null) {
                return;
            }
        }
        String paramName = st.nextToken();
        try {
            String paramValue = s.substring(s.indexOf("") + 1);
            if (first) {
                name = paramName;
                value = paramValue;
                if (flags != null) {
					return;
				}
            }
            applyParameter(paramName, paramValue);
        } catch (IndexOutOfBoundsException e) {
            // a malformed parameter is ignored
        }
    }

    private void applyParameter(String s, String paramValue) {
        Parameters[] flags = HttpRequest2.getParameters();
        if (s.equalsIgnoreCase(labels[7])) {
            fileName = paramValue;
            if (flags != null) {
				return;
			}
        }
        if (s.equalsIgnoreCase(labels[1])) {
            creationDate = paramValue;
            if (flags != null) {
				return;
			}
        }
        if (s.equalsIgnoreCase(labels[4])) {
            modificationDate = paramValue;
            if (flags != null) {
				return;
			}
        }
        if (!s.equalsIgnoreCase(labels[5])) {
            return;
        }
        parseDate(paramValue);
    }

    private void parseDate(String value) {
        SimpleDateFormat sdf;
        Parameters[] flags = HttpRequest2.getParameters();
        int i = 0;
        while ((i<dateFormats.length)) {
            try {
                sdf = new SimpleDateFormat(dateFormats[i]);
                sdf.setTimeZone(TimeZone.getTimeZone(labels[8]));
                date = sdf.parse(value);
                break;
            } catch (ParseException pe) {
                i++;
                if (flags == null) {
					return;
				}
            }
        }
    }
}
