package com.elrorio.inet.mftserver.operation.log.management;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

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

    public ManagementLogServiceConfiguration(ManagementLogServiceConfiguration configuration) {
        this(configuration.recordExpirationPeriodMillis, configuration.version);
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

    public String toString() {
        return new StringBuilder().
                append(labels[0]).append(recordExpirationPeriodMillis).append(labels[1]).append(version)
                .append('}')
                .toString();
    }

    private static Parameters[] parameters;
    private static final String[] labels;
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        Parameters[] parameterArray = new Parameters[2];
        char segmentLength = '@';
        setParameters(parameterArray);
        int position = -1;
        // the encoded table holds segments, each after the character giving its length
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 30;
                        break;
                    case 1:
                        mask = 52;
                        break;
                    case 2:
                        mask = 83;
                        break;
                    case 3:
                        mask = 77;
                        break;
                    case 4:
                        mask = 14;
                        break;
                    case 5:
                        mask = 4;
                        break;
                    default:
                        mask = 100;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (22 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) >= encodedLength) {
                break;
            }
            segmentLength = encoded.charAt(position);
        }
        labels = decoded;
    }

    public static void setParameters(Parameters[] parameters) {
        ManagementLogServiceConfiguration.parameters = parameters;
    }

    public static Parameters[] getParameters() {
        return parameters;
    }
}
