package com.elrorio.inet.mftserver.operation.log.management;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.ApplicationMarker;

/**
 * Configuration properties for management logs support
 */
@ApplicationMarker
public class ManagementLogServiceConfiguration extends Configuration {

    private Long recordExpirationPeriodMillis;

    public ManagementLogServiceConfiguration(Long recordExpirationPeriodMillis, int version) {
        
        this.recordExpirationPeriodMillis = recordExpirationPeriodMillis;
        this.version = version;
    }

    public ManagementLogServiceConfiguration(Long recordExpirationPeriodMillis) {
        
        this(recordExpirationPeriodMillis, 0);
    }

    public ManagementLogServiceConfiguration(ManagementLogServiceConfiguration other) {
        
        this(other.recordExpirationPeriodMillis, other.version);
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

        return new ManagementLogServiceConfiguration(recordExpirationPeriodMillis, version);
    }

    @Override
    public String toString() {
        return STRINGS[0] + recordExpirationPeriodMillis + STRINGS[1] + version + '}';
    }
    
    private static final String[] STRINGS;

    // decodes the string table used by toString()
    static {
        String[] strings = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '@';
        int position = -1;
        int key = 96;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 111;
                        break;
                    case 1:
                        mask = 95;
                        break;
                    case 2:
                        mask = 12;
                        break;
                    case 3:
                        mask = 39;
                        break;
                    case 4:
                        mask = 118;
                        break;
                    case 5:
                        mask = 120;
                        break;
                    default:
                        mask = 24;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        STRINGS = strings;
    }
}
