package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Parameters;

import java.util.Arrays;

/**
 * Server Configuration Limits
 */
public class ServerLimitsConfig {
    private static final String[] labels;

    public final int maxConnections;
    public final int timeoutSeconds;
    public final int bufferSize;
    public final int threadCount;
    public final int queueLimit;
    public final Class[] allowedClasses;
    public final Class[] deniedClasses;
    public final boolean enabled;
    public final boolean secure;
    public final boolean logging;
    public final boolean passiveMode;
    public final boolean anonymous;
    public final boolean compressed;
    public final boolean autoStart;

    // decodes the labels used by toString
    static {
        String[] decoded = new String[14];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0018';
        int position = -1;
        int key = 11;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int length = chars.length;
            int index = 0;
            boolean decode = length <= 1;
            while (true) {
                if (decode) {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 50;
                            break;
                        case 1:
                            mask = 119;
                            break;
                        case 2:
                            mask = 117;
                            break;
                        case 3:
                            mask = 35;
                            break;
                        case 4:
                            mask = 105;
                            break;
                        case 5:
                            mask = 55;
                            break;
                        default:
                            mask = 39;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                }
                if (length <= index) {
                    break;
                }
                decode = true;
            }
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = ""
                    .length();
            chunkLength = ' ';
            position = -1;
            key = 93;
            secondPart = true;
        }
        labels = decoded;
    }

    public ServerLimitsConfig(int maxConnections,
                              int timeoutSeconds,
                              int bufferSize,
                              int threadCount,
                              int queueLimit,
                              Class[] allowedClasses,
                              Class[] deniedClasses,
                              boolean enabled,
                              boolean secure,
                              boolean logging,
                              boolean passiveMode,
                              boolean anonymous,
                              boolean compressed,
                              boolean autoStart) {
        this.maxConnections = maxConnections;
        this.timeoutSeconds = timeoutSeconds;
        this.bufferSize = bufferSize;
        this.threadCount = threadCount;
        this.queueLimit = queueLimit;
        this.allowedClasses = allowedClasses;
        this.deniedClasses = deniedClasses;
        this.enabled = enabled;
        this.secure = secure;
        this.logging = logging;
        this.passiveMode = passiveMode;
        this.anonymous = anonymous;
        this.compressed = compressed;
        this.autoStart = autoStart;
    }

    @Override
    public String toString() {
        ParametersHolder.getParameters();
        String text = labels[6] + maxConnections +
                labels[7] + timeoutSeconds +
                labels[3] + bufferSize +
                labels[2] + threadCount +
                labels[11] + queueLimit +
                labels[0] + Arrays.toString(allowedClasses) +
                labels[4] + Arrays.toString(deniedClasses) +
                labels[5] + enabled +
                labels[1] + secure +
                labels[9] + logging +
                labels[10] + passiveMode +
                labels[12] + anonymous +
                labels[8] + compressed +
                labels[13] + autoStart +
                '}';
        if (Parameters.getValues() != null) {
            ParametersHolder.setParameters(new Parameters[2]);
        }
        return text;
    }
}
