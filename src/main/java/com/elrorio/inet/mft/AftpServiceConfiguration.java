package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.TransportServiceConfiguration;
import com.elrorio.util.ClassMarker;
import com.elrorio.util.Parameters;

import java.util.Arrays;

@ClassMarker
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

    public AftpServiceConfiguration(long timeoutMillis, long dataTimeoutMillis, boolean tcpNoDelayEnabled, int maxLossListSize, String[] cipherSuites, String[] enabledProtocols, boolean needClientAuth, int backlog) {
        this.timeoutMillis = timeoutMillis;
        this.dataTimeoutMillis = dataTimeoutMillis;
        this.tcpNoDelayEnabled = tcpNoDelayEnabled;
        this.maxLossListSize = maxLossListSize > 0 ? maxLossListSize : DEFAULT_MAX_LOST_LIST_SIZE;
        Parameters.assertNotNull(cipherSuites); this.cipherSuites = cipherSuites;
        Parameters.assertNotNull(enabledProtocols); this.enabledProtocols = enabledProtocols;
        this.needClientAuth = needClientAuth;
        this.backlog = backlog;
    }

    public AftpServiceConfiguration(AftpServiceConfiguration source) {
        this(
                source.timeoutMillis,
                source.dataTimeoutMillis,
                source.tcpNoDelayEnabled,
                source.maxLossListSize,
                source.cipherSuites.clone(),
                source.enabledProtocols.clone(),
                source.needClientAuth,
                source.backlog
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
        return dataTimeoutMillis > 0 ? dataTimeoutMillis : timeoutMillis;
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
        this.maxLossListSize = maxLossListSize > 0 ? maxLossListSize : DEFAULT_MAX_LOST_LIST_SIZE;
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

    public void setShutdownSsl(boolean shutdown) {}   // Accepted and ignored

    public void setReadBufferSize(int readBufferSize) {}   // Accepted and ignored

    public void setTcpReceiveBufferSize(Integer tcpReceiveBufferSize) {}   // Accepted and ignored

    public void setTcpSendBufferSize(Integer tcpSendBufferSize) {}   // Accepted and ignored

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
        return new StringBuilder().
                append(toStringLabels[2]).append(timeoutMillis).
                append(toStringLabels[0]).append(dataTimeoutMillis).
                append(toStringLabels[9]).append(tcpNoDelayEnabled).
                append(toStringLabels[1]).append(maxLossListSize).
                append(toStringLabels[4]).append(Arrays.toString(cipherSuites)).
                append(toStringLabels[6]).append(Arrays.toString(enabledProtocols)).
                append(toStringLabels[5]).append(needClientAuth).
                append(toStringLabels[7]).append(backlog).
                append('}').toString();
    }

    private static final String[] toStringLabels;
    // Decodes the string table from two length-prefixed encoded parts, then builds the default protocols from it.
    static {
        String[] labels = new String[12];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char segmentLength = '\u0014';
        int position = -1;
        int key = 19;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 51;
                        break;
                    case 1:
                        mask = 105;
                        break;
                    case 2:
                        mask = 127;
                        break;
                    case 3:
                        mask = 4;
                        break;
                    case 4:
                        mask = 22;
                        break;
                    case 5:
                        mask = 36;
                        break;
                    default:
                        mask = 107;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            labels[count++] = new String(chars).intern();
            if ((position += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            segmentLength = '\u0007';
            position = -1;
            key = 75;
            secondPart = true;
        }
        toStringLabels = labels;
        String[] protocols = new String[4];
        protocols[0] = toStringLabels[11];
        protocols[1] = toStringLabels[3];
        protocols[2] = toStringLabels[8];
        protocols[3] = toStringLabels[10];
        DEFAULT_PROTOCOLS = protocols;
    }
}
