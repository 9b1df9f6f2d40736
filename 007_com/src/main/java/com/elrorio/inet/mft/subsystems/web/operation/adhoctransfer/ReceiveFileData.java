package com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer;

import com.elrorio.inet.mft.subsystems.Recipient;
import com.elrorio.inet.mft.subsystems.RecipientFormatter;

import javax.ws.rs.DefaultValue;
import javax.ws.rs.FormParam;

public class ReceiveFileData {

    public static final String ZIP_FORMAT;

    private String id;
    private String domain;
    private String format;
    private char[] password;
    private static final String[] strings;

    static {
        // Decodes the encoded string table; each chunk is preceded by its length
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 3;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 2;
                        break;
                    case 1:
                        mask = 120;
                        break;
                    case 2:
                        mask = 70;
                        break;
                    case 3:
                        mask = 107;
                        break;
                    case 4:
                        mask = 5;
                        break;
                    case 5:
                        mask = 10;
                        break;
                    default:
                        mask = 24;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (16 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
            } else {
                break;
            }
        }
        strings = decoded;
        ZIP_FORMAT = strings[0];
    }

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

    public Recipient getTransferId() {
        if (id != null) {
            Recipient recipient = RecipientFormatter.parseRecipient(id);
            return recipient.transferId != null ? recipient : new Recipient(id, null);
        }
        return null;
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
            setFormat(strings[1]);
        }
    }

    public boolean archiveFormat() {
        return strings[0].equalsIgnoreCase(format);
    }

    public char[] getPassword() {
        return password;
    }

    @FormParam("pwd")
    public void setPassword(String password) {
        this.password = password != null ? password.trim().toCharArray() : new char[]{};
    }
}
