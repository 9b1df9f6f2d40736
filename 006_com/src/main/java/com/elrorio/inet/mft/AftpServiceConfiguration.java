package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.TransportServiceConfiguration;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

import java.util.Arrays;

@ApplicationMarker
public class AftpServiceConfiguration extends TransportServiceConfiguration {

    private static final int DEFAULT_MAX_LOST_LIST_SIZE = 10;
    private static final String[] DEFAULT_PROTOCOLS;

    private long timeoutMillis;
    private long dataTimeoutMillis;
    private boolean tcpNoDelayEnabled;
    private int maxLossListSize;
    private String[] cipherSuites;
    private String[] enabledProtocols;
    private boolean needClientAuth;
    private int backlog;
    private static final String[] STRINGS;

    static {
        String[] strings = new String[13];
        int count = unpack("", '\u0007', 36, strings, 0);
        unpack("", '\u0014', 78, strings, count);
        STRINGS = strings;
        DEFAULT_PROTOCOLS = new String[]{
                STRINGS[3], STRINGS[1], STRINGS[0], STRINGS[12], STRINGS[6]
        };
    }

    public AftpServiceConfiguration(long timeoutMillis,
                                    long dataTimeoutMillis,
                                    boolean tcpNoDelayEnabled,
                                    int maxLossListSize,
                                    String[] cipherSuites,
                                    String[] enabledProtocols,
                                    boolean needClientAuth,
                                    int backlog) {
        this.timeoutMillis = timeoutMillis;
        this.dataTimeoutMillis = dataTimeoutMillis;
        this.tcpNoDelayEnabled = tcpNoDelayEnabled;
        this.maxLossListSize = (maxLossListSize > 0) ? maxLossListSize : DEFAULT_MAX_LOST_LIST_SIZE;
        Parameters.assertNotNull(cipherSuites);
        this.cipherSuites = cipherSuites;
        Parameters.assertNotNull(enabledProtocols);
        this.enabledProtocols = enabledProtocols;
        this.needClientAuth = needClientAuth;
        this.backlog = backlog;
    }

    public AftpServiceConfiguration(AftpServiceConfiguration o) {
        this(
                o.timeoutMillis,
                o.dataTimeoutMillis,
                o.tcpNoDelayEnabled,
                o.maxLossListSize,
                o.cipherSuites.clone(),
                o.enabledProtocols.clone(),
                o.needClientAuth,
                o.backlog
        );
    }

    public AftpServiceConfiguration() {
        tcpNoDelayEnabled = true;
        maxLossListSize = DEFAULT_MAX_LOST_LIST_SIZE;
        enabledProtocols = DEFAULT_PROTOCOLS;
        backlog = 5;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public void setTimeoutMillis(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public long getDataTimeoutMillis() {
        return (dataTimeoutMillis > 0) ? dataTimeoutMillis : timeoutMillis;
    }

    public void setDataTimeoutMillis(long dataTimeoutMillis) {
        this.dataTimeoutMillis = dataTimeoutMillis;
    }

    public boolean isTcpNoDelayEnabled() {
        return tcpNoDelayEnabled;
    }

    public void setTcpNoDelayEnabled(boolean tcpNoDelayEnabled) {
        this.tcpNoDelayEnabled = tcpNoDelayEnabled;
    }

    public int getMaxLossListSize() {
        return maxLossListSize;
    }

    public void setMaxLossListSize(int maxLossListSize) {
        this.maxLossListSize = (maxLossListSize > 0) ? maxLossListSize : DEFAULT_MAX_LOST_LIST_SIZE;
    }

    public String[] getCipherSuites() {
        return cipherSuites;
    }

    public void setCipherSuites(String[] cipherSuites) {
        this.cipherSuites = cipherSuites;
    }

    public String[] getEnabledProtocols() {
        return enabledProtocols;
    }

    public void setEnabledProtocols(String[] enabledProtocols) {
        Parameters.assertNotNull(enabledProtocols);
        this.enabledProtocols = enabledProtocols;
    }

    public boolean isNeedClientAuth() {
        return needClientAuth;
    }

    public void setNeedClientAuth(boolean needClientAuth) {
        this.needClientAuth = needClientAuth;
    }

    // accepted but ignored
    public void setShutdownSsl(boolean shutdownSsl) {
    }

    public void setReadBufferSize(int readBufferSize) {
    }

    public void setTcpReceiveBufferSize(Integer tcpReceiveBufferSize) {
    }

    public void setTcpSendBufferSize(Integer tcpSendBufferSize) {
    }

    public int getBacklog() {
        return backlog;
    }

    public void setBacklog(int backlog) {
        this.backlog = backlog;
    }

    @Override
    public Configuration copy() {
        return new AftpServiceConfiguration(this);
    }

    @Override
    public String toString() {
        return STRINGS[9] + timeoutMillis +
                STRINGS[10] + dataTimeoutMillis +
                STRINGS[11] + tcpNoDelayEnabled +
                STRINGS[4] + maxLossListSize +
                STRINGS[8] + Arrays.toString(cipherSuites) +
                STRINGS[2] + Arrays.toString(enabledProtocols) +
                STRINGS[5] + needClientAuth +
                STRINGS[7] + backlog +
                '}';
    }

    // splits a packed literal whose entries are each followed by the length of the next one
    private static int unpack(String packed, int firstLength, int key, String[] target, int count) {
        int length = firstLength;
        int index = -1;
        while (true) {
            index++;
            target[count++] = decode(packed.substring(index, index + length), key);
            index += length;
            if (index >= packed.length()) {
                return count;
            }
            length = packed.charAt(index);
        }
    }

    private static String decode(String value, int key) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (key ^ mask(i % 7)));
        }
        return new String(chars).intern();
    }

    private static int mask(int position) {
        switch (position) {
            case 0:
                return 102;
            case 1:
                return 67;
            case 2:
                return 4;
            case 3:
                return 72;
            case 4:
                return 125;
            case 5:
                return 119;
            default:
                return 73;
        }
    }
}
