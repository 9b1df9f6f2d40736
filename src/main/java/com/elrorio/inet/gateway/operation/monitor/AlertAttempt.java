package com.elrorio.inet.gateway.operation.monitor;

import com.elrorio.util.Preconditions;
import com.elrorio.util.net.TransportAddress;

public class AlertAttempt {

    private final TransportAddress address;
    private final String name;
    private final int maxAttempts;

    private long attempts;
    private boolean emailAlerted;
    private boolean agentAlerted;
    private long timestamp;

    public AlertAttempt(TransportAddress address, String name, int maxAttempts) {
        Preconditions.checkNotNull(address);
        this.address = address;
        this.name = name;
        this.maxAttempts = maxAttempts;
    }

    public void recordAttempt(long timestamp) {
        attempts++;
        this.timestamp = timestamp;
    }

    public boolean isEmailAlertDue() {
        return !emailAlerted && attempts >= maxAttempts;
    }

    public void markEmailAlerted() {
        emailAlerted = true;
    }

    public boolean isAgentAlertDue() {
        return !agentAlerted && attempts >= maxAttempts;
    }

    public void markAgentAlerted() {
        agentAlerted = true;
    }

    public boolean isSameTimestamp(long timestamp) {
        return this.timestamp == timestamp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AlertAttempt that = (AlertAttempt) o;
        if (!address.equals(that.address)) return false;
        return name != null ? name.equals(that.name) : that.name == null;
    }

    @Override
    public int hashCode() {
        int result = address.hashCode();
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return labels[1] + address +
                labels[5] + name + '\'' +
                labels[3] + maxAttempts +
                labels[4] + attempts +
                labels[0] + emailAlerted +
                labels[6] + agentAlerted +
                labels[2] + timestamp +
                '}';
    }

    private static final String[] labels;
    static {
        String[] decoded = new String[7];
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0013';
        int offset = -1;
        outer: while (true) {
            int key = 8;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int currentKey = key;
                int checking = charCount <= 1 ? 0 : 1;
                while (true) {
                    if (checking != 0) {
                        if (charCount <= position) {
                            String value = new String(chars).intern();
                            switch (currentMode) {
                                case 0:
                                    decoded[index++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    break outer;
                                default:
                                    decoded[index++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = "".length();
                                    chunkLength = '\u000f';
                                    offset = -1;
                                    break;
                            }
                            key = 119;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            mode = 0;
                            break;
                        }
                        checking = 0;
                        continue;
                    }
                    int target = position;
                    while (true) {
                        int mask;
                        switch (position % 7) {
                            case 0:
                                mask = 96;
                                break;
                            case 1:
                                mask = 72;
                                break;
                            case 2:
                                mask = 1;
                                break;
                            case 3:
                                mask = 72;
                                break;
                            case 4:
                                mask = 23;
                                break;
                            case 5:
                                mask = 21;
                                break;
                            default:
                                mask = 106;
                                break;
                        }
                        chars[target] = (char) (chars[target] ^ (currentKey ^ mask));
                        position++;
                        if (currentKey != 0) {
                            checking = 1;
                            break;
                        }
                        target = currentKey;
                    }
                }
            }
        }
        labels = decoded;
    }

}
