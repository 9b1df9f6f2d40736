package com.elrorio.inet.mftserver.operation.domain;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

import static com.elrorio.util.Parameters.assertNotNull;

@ApplicationMarker
public class DomainRecord extends Configuration {
    private String name;
    private String description;
    private java.lang.Integer maxUsers;
    private java.lang.Integer maxTradingPartners;
    private boolean autoStartRequired;
    private boolean fipsModeRequired;
    private static final String[] texts;

    // decodes the packed string table used by toString, in two passes
    static {
        String[] decoded = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0014';
        int offset = -1;
        outer: while (true) {
            int key = 118;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int phase = -1;
            while (true) {
                int phaseCopy = phase;
                int unusedPhase = phase;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int keyCopy = key;
                int state;
                if (charCount <= 1) {
                    state = 0;
                } else {
                    state = 1;
                }
                while (true) {
                    if (state != 0) {
                        int remaining = limit;
                        char[] unusedBuffer = buffer;
                        int unusedKey = keyCopy;
                        limit = remaining;
                        if (remaining <= index) {
                            String value = new String(buffer).intern();
                            int unusedLimit = limit;
                            switch (phaseCopy) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    texts = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = "".length();
                                    chunkLength = '\u0015';
                                    offset = -1;
                                    break;
                            }
                            key = 119;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            phase = 0;
                            break;
                        }
                        state = 0;
                        continue;
                    }
                    int xorKey = keyCopy;
                    char[] target = buffer;
                    int position = index;
                    while (true) {
                        char[] out = target;
                        int outIndex = position;
                        int outKey = xorKey;
                        char ch = target[position];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 20;
                                break;
                            case 1:
                                mask = 89;
                                break;
                            case 2:
                                mask = 38;
                                break;
                            case 3:
                                mask = 43;
                                break;
                            case 4:
                                mask = 124;
                                break;
                            case 5:
                                mask = 90;
                                break;
                            default:
                                mask = 34;
                                break;
                        }
                        out[outIndex] = (char) (ch ^ (outKey ^ mask));
                        index++;
                        if (keyCopy != 0) {
                            state = 1;
                            break;
                        }
                        xorKey = keyCopy;
                        target = buffer;
                        position = keyCopy;
                    }
                }
            }
        }
    }

    public DomainRecord(String name, String description, boolean autoStartRequired, boolean fipsModeRequired, java.lang.Integer maxUsers,java.lang.Integer maxTradingPartners, int version) {
        assertNotNull(name);
        this.name = name;
        assertNotNull(description);
        this.description = description;
        this.maxUsers = maxUsers;
        this.maxTradingPartners = maxTradingPartners;
        this.autoStartRequired = autoStartRequired;
        this.fipsModeRequired = fipsModeRequired;
        this.version = version;
    }

    public DomainRecord(DomainRecord other) {
        this(other.name, other.description, other.autoStartRequired, other.fipsModeRequired, other.maxUsers, other.maxTradingPartners, other.version);
    }

    public DomainRecord() {
        /* no-op */
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        assertNotNull(name);
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        assertNotNull(description);
        this.description = description;
    }

    public java.lang.Integer getMaxUsers() {
        return maxUsers;
    }

    public void setMaxUsers(java.lang.Integer maxUsers) {
        this.maxUsers = maxUsers;
    }

    public java.lang.Integer getMaxTradingPartners() {
        return maxTradingPartners;
    }

    public void setMaxTradingPartners(java.lang.Integer maxTradingPartners) {
        this.maxTradingPartners = maxTradingPartners;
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
        int counter = DomainLimitsData.defaultLimit();
        StringBuilder builder = new StringBuilder();
        String[] texts = DomainRecord.texts;
        String result = builder.append(texts[5]).append(name).append('\'').append(texts[2]).append(description).append('\'')
                .append(texts[3]).append(maxUsers).append(texts[4]).append(maxTradingPartners).append(texts[0])
                .append(autoStartRequired).append(texts[1]).append(fipsModeRequired).append('}').toString();
        if (Parameters.getFlags() != null) {
            counter++;
            DomainLimitsData.setCounter(counter);
        }
        return result;
    }
}
