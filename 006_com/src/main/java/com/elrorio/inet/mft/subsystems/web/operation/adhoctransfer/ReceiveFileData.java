package com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer;

import com.elrorio.inet.mft.subsystems.DomainNameFormat;
import com.elrorio.inet.mft.subsystems.TransferId;

import javax.ws.rs.DefaultValue;
import javax.ws.rs.FormParam;

public class ReceiveFileData {

    @SuppressWarnings("nls")
    private static final String[] formats;
    @SuppressWarnings("nls")
    public static final String ZIP_FORMAT;

    static {
        String[] values = new String[2];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        int segmentLength = 3;
        int offset = -1;
        // Each segment after the first is preceded by a character holding its length.
        while (true) {
            offset++;
            values[count++] = decode(encoded.substring(offset, offset + segmentLength));
            if ((offset += segmentLength) < length) {
                segmentLength = encoded.charAt(offset);
            } else {
                break;
            }
        }
        formats = values;
        ZIP_FORMAT = formats[1];
    }

    private String id;
    private String domain;
    private String format;
    private char[] password;

    public ReceiveFileData() {
    }

    public ReceiveFileData(String id, String domain, String format) {
        this.id = id;
        this.domain = domain;
        this.format = format;
    }

    public String getId() {
        return id;
    }

    public TransferId getTransferId() {
        if (id == null) {
            return null;
        }
        TransferId transferId = DomainNameFormat.parse(id);
        return transferId.domain != null ? transferId : new TransferId(id, null);
    }

    @FormParam("id")
    @DefaultValue("")
    public void setId(String id) {
        this.id = id;
    }

    public String getDomain() {
        return domain;
    }

    @FormParam("domain")
    @DefaultValue("")
    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getFormat() {
        return format;
    }

    @FormParam("out")
    public void setFormat(String format) {
        this.format = format;
    }

    public void setCompressed(boolean compressed) {
        if (compressed) {
            setFormat(formats[0]);
        }
    }

    public boolean archiveFormat() {
        return formats[1].equalsIgnoreCase(format);
    }

    public char[] getPassword() {
        return password;
    }

    @FormParam("pwd")
    public void setPassword(String password) {
        this.password = password != null ? password.trim().toCharArray() : new char[0];
    }

    // Reverses the XOR encoding of a string constant.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int[] keys = {124, 4, 91, 121, 73, 50, 98};
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (121 ^ keys[index % 7]));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
