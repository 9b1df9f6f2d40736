package com.elrorio.inet.mftserver.operation.log.management;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.SourceMarker;

@SourceMarker
public class ManagementLogServiceConfiguration extends Configuration {

    private Long recordExpirationPeriodMillis;

    public ManagementLogServiceConfiguration(Long recordExpirationPeriodMillis, int version) {
        this.recordExpirationPeriodMillis = recordExpirationPeriodMillis;
        this.version = version;
    }

    public ManagementLogServiceConfiguration(Long recordExpirationPeriodMillis) {
        this(recordExpirationPeriodMillis, 0);
    }

    public ManagementLogServiceConfiguration(ManagementLogServiceConfiguration original) {
        this(original.recordExpirationPeriodMillis, original.version);
    }

    public ManagementLogServiceConfiguration() {
    }

    public Long getRecordExpirationPeriodMillis() {
        return recordExpirationPeriodMillis;
    }

    public void setRecordExpirationPeriodMillis(Long recordExpirationPeriodMillis) {
        this.recordExpirationPeriodMillis = recordExpirationPeriodMillis;
    }

    @Override
    public ManagementLogServiceConfiguration copy() {
        return new ManagementLogServiceConfiguration(this.recordExpirationPeriodMillis, this.version);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append(labels[1]).append(recordExpirationPeriodMillis);
        builder.append(labels[0]).append(version).append('}');

        return builder.toString();
    }

    public static void setStrings(String[] value) {
        strings = value;
    }

    public static String[] getStrings() {
        return strings;
    }

    private static String[] strings;
    private static final String[] labels;

    static {
        String[] decoded = new String[2];
        int index = 0;
        setStrings(null);
        String description = "";
        int last = description.length();
        int length = 8;
        int position = -1;

        // Each segment is XOR-decoded with 87 combined with a value picked by the character's index.
        while (true) {
            position++;
            char[] cs = description.substring(position, position + length).toCharArray();
            for (int offset = 0; offset < cs.length; offset++) {
                int decipher;
                switch (offset % 7) {

                    case 0: {
                        decipher = 19;
                        break;
                    }
                    case 1: {
                        decipher = 117;
                        break;
                    }
                    case 2: {
                        decipher = 9;
                        break;
                    }
                    case 3: {
                        decipher = 99;
                        break;
                    }
                    case 4: {
                        decipher = 70;
                        break;
                    }
                    case 5: {
                        decipher = 49;
                        break;
                    }
                    default: {
                        decipher = 68;
                    }
                }
                cs[offset] = (char) (cs[offset] ^ (87 ^ decipher));
            }

            decoded[index++] = new String(cs).intern();
            if ((position += length) < last) {
                length = description.charAt(position);
                continue;
            }
            break;
        }

        labels = decoded;
    }
}
