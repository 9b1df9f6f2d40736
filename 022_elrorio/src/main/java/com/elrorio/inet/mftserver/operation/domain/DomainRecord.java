package com.elrorio.inet.mftserver.operation.domain;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

@ApplicationMarker
public class DomainRecord extends Configuration {
    // toString texts, kept encoded and decoded when the class loads
    private static final String[] texts;

    static {
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0014';
        int key = 41;
        boolean secondPart = false;
        int position = -1;
        while (true) {
            position++;
            decoded[count++] = decode(packed.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\n';
            key = 8;
            position = -1;
        }
        texts = decoded;
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 105;
                    break;
                case 1:
                    mask = 81;
                    break;
                case 2:
                    mask = 115;
                    break;
                case 3:
                    mask = 45;
                    break;
                case 4:
                    mask = 121;
                    break;
                case 5:
                    mask = 86;
                    break;
                default:
                    mask = 1;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public DomainRecord(String name, String description, boolean autoStartRequired, boolean fipsModeRequired, int version) {
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertNotNull(description);
        this.description = description;
        this.autoStartRequired = autoStartRequired;
        this.fipsModeRequired = fipsModeRequired;
        this.version = version;
    }

    public DomainRecord(DomainRecord record) {
        this(record.name, record.description, record.autoStartRequired, record.fipsModeRequired, record.version);
    }

    public DomainRecord() {
    }

    // property accessor methods

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        Parameters.assertNotNull(name);
        this.name = name;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        Parameters.assertNotNull(description);
        this.description = description;
    }

    public boolean isAutoStartRequired() {
        return autoStartRequired;
    }

    public void setAutoStartRequired(boolean autoStartRequired) {
        this.autoStartRequired = autoStartRequired;
    }

    public boolean isFipsModeRequired() {
        return fipsModeRequired;
    }

    public void setFipsModeRequired(boolean fipsModeRequired) {
        this.fipsModeRequired = fipsModeRequired;
    }

    @Override
    public Configuration copy() {
        return new DomainRecord(this);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        return builder.append(texts[0]).append(this.name).append('\'').append(texts[1]).append(this.description).append('\'')
                .append(texts[4]).append(autoStartRequired).append(texts[2]).append(fipsModeRequired).append(texts[3])
                .append(this.version).append('}').toString();
    }

    private String name;
    private String description;
    private boolean autoStartRequired;
    private boolean fipsModeRequired;

}
