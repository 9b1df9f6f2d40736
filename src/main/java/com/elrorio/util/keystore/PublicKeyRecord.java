package com.elrorio.util.keystore;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

import java.security.PublicKey;
import java.util.Date;

@ApplicationMarker
public class PublicKeyRecord {
    private PublicKey key;
    private Date creationDate;

    public PublicKeyRecord(){
    }

    public PublicKeyRecord(PublicKey key, Date creationDate) {
        Parameters.assertNotNull(key);

        this.key = key;

        setCreationDate(creationDate);
    }

    public PublicKeyRecord(PublicKey key) {
        this(key, new Date());
    }

    public PublicKey getKey() {
        return key;
    }

    public void setKey(PublicKey key) {
        Parameters.assertNotNull(key);
        this.key = key;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate( Date creationDate){
        Parameters.assertNotNull(creationDate);

        this.creationDate = creationDate;
    }

    @Override
    public String toString(){
        StringBuilder builder = new StringBuilder();
        builder.append(messages[1]).append(key)
                .append(messages[0]).append(creationDate)
                .append('}');
        return builder.toString();
    }

    private static final String[] messages;

    // Decodes the encoded message strings; each chunk's length is stored before it.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = 15;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 113;
                        break;
                    case 1:
                        mask = 67;
                        break;
                    case 2:
                        mask = 79;
                        break;
                    case 3:
                        mask = 104;
                        break;
                    case 4:
                        mask = 11;
                        break;
                    case 5:
                        mask = 98;
                        break;
                    default:
                        mask = 83;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (44 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        messages = decoded;
    }
}
