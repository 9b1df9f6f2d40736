/*
 * Carries settings for a connection service: control and data timeouts, a loss-list size,
 * cipher-suite and protocol name arrays, and a client-authentication flag, exposed as a
 * Configuration. A non-positive loss-list size, from the full constructor or the setter, is
 * replaced by a default of 10. getDataTimeoutMillis falls back to the general timeout when no
 * positive data timeout is set. toString joins masked label constants with each field's value.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Preconditions;

import java.util.Arrays;

@ApplicationMarker
public class AftpServiceConfiguration implements Configuration {

    private static final String[] STRINGS;
    private static final String[] DEFAULT_PROTOCOLS;
    /**
     * Substituted for any loss-list size of zero or less.
     */
    private static final int DEFAULT_MAX_LOST_LIST_SIZE = 10;

    static {
        STRINGS = new String[] {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
        };
        DEFAULT_PROTOCOLS = new String[] {
            decode(""),
            decode(""),
            decode(""),
            decode("")
        };
    }

    private long timeoutMillis;
    private long dataTimeoutMillis;
    private int maxLossListSize;
    private String[] cipherSuites;
    private String[] enabledProtocols;
    private boolean needClientAuth;

    public AftpServiceConfiguration(long timeoutMillis, long dataTimeoutMillis, int maxLossListSize, String[] cipherSuites, String[] enabledProtocols, boolean needClientAuth) {
        this.timeoutMillis = timeoutMillis;
        this.dataTimeoutMillis = dataTimeoutMillis;
        // For example, 0 or -3 becomes 10, while 25 is kept.
        this.maxLossListSize = maxLossListSize > 0 ? maxLossListSize : DEFAULT_MAX_LOST_LIST_SIZE;
        // A null array makes construction throw, so no instance is obtained.
        Preconditions.checkNotNull(cipherSuites);
        this.cipherSuites = cipherSuites;
        Preconditions.checkNotNull(enabledProtocols);
        this.enabledProtocols = enabledProtocols;
        this.needClientAuth = needClientAuth;
    }

    /**
     * Timeouts stay 0, cipherSuites stays null and needClientAuth false; only the loss-list size
     * and the protocols get defaults.
     */
    public AftpServiceConfiguration() {
        this.maxLossListSize = DEFAULT_MAX_LOST_LIST_SIZE;
        // The static array is assigned directly, not copied, so every default-constructed instance
        // refers to the same array object.
        this.enabledProtocols = DEFAULT_PROTOCOLS;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public void setTimeoutMillis(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public long getDataTimeoutMillis() {
        // With a data timeout of 0 and a timeout of 30000 this returns 30000; a data timeout of
        // 5000 is returned as is.
        return dataTimeoutMillis > 0 ? dataTimeoutMillis : timeoutMillis;
    }

    public void setDataTimeoutMillis(long dataTimeoutMillis) {
        this.dataTimeoutMillis = dataTimeoutMillis;
    }

    public int getMaxLossListSize() {
        return maxLossListSize;
    }

    public void setMaxLossListSize(int maxLossListSize) {
        // Applies the same non-positive-to-default rule as the full constructor.
        this.maxLossListSize = (maxLossListSize > 0) ? maxLossListSize : DEFAULT_MAX_LOST_LIST_SIZE;
    }

    public String[] getCipherSuites() {
        return cipherSuites;
    }

    public void setCipherSuites(String[] cipherSuites) {
        // Unlike setEnabledProtocols there is no null check; a null value shows as "null" in
        // toString, because Arrays.toString accepts null.
        this.cipherSuites = cipherSuites;
    }

    public String[] getEnabledProtocols() {
        return enabledProtocols;
    }

    public void setEnabledProtocols(String[] enabledProtocols) {
        Preconditions.checkNotNull(enabledProtocols);
        this.enabledProtocols = enabledProtocols;
    }

    public boolean isNeedClientAuth() {
        return needClientAuth;
    }

    public void setNeedClientAuth(boolean needClientAuth) {
        this.needClientAuth = needClientAuth;
    }

    public void setReadBufferSize(int inBufferSize) {

    }

    public void setTcpReceiveBufferSize(Integer receiveBufferSize) {
    }

    public void setTcpSendBufferSize(Integer tcpSendBufferSize) {
    }

    public void setShutdownSsl(boolean shutdownSsl){
    }

    @Override
    public String toString() {
        // Labels are taken out of array order; each label comes right before its field's value.
        return STRINGS[3] + timeoutMillis                     +
        STRINGS[5]        + dataTimeoutMillis                 +
        STRINGS[4]        + maxLossListSize                   +
        STRINGS[1]        + Arrays.toString(cipherSuites)     +
        STRINGS[0]        + Arrays.toString(enabledProtocols) +
        STRINGS[2]        + needClientAuth                    +
        '}';
    }

    // Text constants are stored XOR-masked with a repeating five-value key;
    // single-character constants carry one extra mask on their only character.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        // A one-character text gets an extra 0x48 XOR before the loop, so its only character is
        // masked with 0x48 ^ 86, which is 30.
        if (chars.length == 1) {
            chars[0] ^= 0x48;
        }
        // The position modulo 5 selects the key value, so indexes 0 and 1 both use 86.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 86;
                    break;
                case 1:
                    mask = 86;
                    break;
                case 2:
                    mask = 70;
                    break;
                case 3:
                    mask = 28;
                    break;
                default:
                    mask = 72;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
