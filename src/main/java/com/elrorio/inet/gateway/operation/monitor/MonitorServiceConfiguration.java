package com.elrorio.inet.gateway.operation.monitor;

import com.elrorio.util.IntVersioned;
import com.elrorio.util.Internal;
import com.elrorio.util.Preconditions;

@Internal
public class MonitorServiceConfiguration implements IntVersioned {

    private long interval;
    private int attempts;
    private EmailAlert emailAlert;
    private EmailAlert agentEmailAlert;
    private boolean enabled;
    private int version;

    private static int[] buffer;
    private static final String[] labels;

    static {
        setBuffer(null);
        // Strings are kept XOR-encoded and decoded once when the class loads.
        String[] decoded = new String[6];
        int count = decodeSegments("", 10, 124, decoded, 0);
        decodeSegments("", 11, 77, decoded, count);
        labels = decoded;
    }

    public MonitorServiceConfiguration(long interval, int attempts, EmailAlert emailAlert, EmailAlert agentEmailAlert, boolean enabled, int version) {
        this.interval = interval;
        this.attempts = attempts;
        this.emailAlert = emailAlert;
        this.agentEmailAlert = agentEmailAlert;
        this.enabled = enabled;
        this.version = version;
    }

    public MonitorServiceConfiguration(MonitorServiceConfiguration configuration) {
        this(configuration.interval, configuration.attempts, configuration.emailAlert, configuration.agentEmailAlert, configuration.enabled, configuration.version);
    }

    public MonitorServiceConfiguration() {
    }

    public long getInterval() {
        return this.interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public int getAttempts() {
        return this.attempts;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public EmailAlert getEmailAlert() {
        return this.emailAlert;
    }

    public void setEmailAlert(EmailAlert emailAlert) {
        this.emailAlert = emailAlert;
    }

    public EmailAlert getAgentEmailAlert() {
        return this.agentEmailAlert;
    }

    public void setAgentEmailAlert(EmailAlert agentEmailAlert) {
        this.agentEmailAlert = agentEmailAlert;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public int getVersion() {
        return this.version;
    }

    @Override
    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public String toString() {
        getBuffer();
        String result = new StringBuilder().append(labels[3]).append(interval)
                .append(labels[4]).append(attempts)
                .append(labels[2]).append(emailAlert)
                .append(labels[1]).append(agentEmailAlert)
                .append(labels[5]).append(enabled)
                .append(labels[0]).append(version)
                .append('}')
                .toString();
        if (Preconditions.isDisabled()) {
            setBuffer(new int[4]);
        }
        return result;
    }

    public static void setBuffer(int[] buffer) {
        MonitorServiceConfiguration.buffer = buffer;
    }

    public static int[] getBuffer() {
        return MonitorServiceConfiguration.buffer;
    }

    // Every segment after the first is preceded by a char holding its length.
    private static int decodeSegments(String data, int firstLength, int key, String[] target, int count) {
        int position = 0;
        int length = firstLength;
        while (true) {
            target[count++] = decode(data.substring(position, position + length), key);
            position += length;
            if (position >= data.length()) {
                return count;
            }
            length = data.charAt(position++);
        }
    }

    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 42;
                    break;
                case 1:
                    mask = 33;
                    break;
                case 2:
                    mask = 73;
                    break;
                case 3:
                    mask = 36;
                    break;
                case 4:
                    mask = 36;
                    break;
                case 5:
                    mask = 125;
                    break;
                default:
                    mask = 109;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
