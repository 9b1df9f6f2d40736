package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;
import com.elrorio.util.net.TransportAddress;

/**
 * Groups summary proxy service data.
 */
@SourceMarker
public class ProxyServiceSummary {

    public String id;
    public TransportAddress localAddress;
    public TransportAddress remoteAddress;
    public String clusterName;
    public Protocol clientProtocol;
    public String clientProtocolAlias;
    public Protocol serverProtocol;
    public String serverProtocolAlias;
    public boolean agentUsed;
    public boolean fipsModeEnabled;
    public Long uptimeMillis;
    public int currentConnectionCount;
    public int totalConnectionCount;
    public String errorMessage;

    private static boolean active;

    private static final String[] TEXTS;

    // Unpacks the encoded texts used by toString.
    static {
        String[] texts = new String[14];
        setActive(true);
        int count = unpack("", 15, 80, texts, 0);
        unpack("", 23, 71, texts, count);
        TEXTS = texts;
    }

    /**
     * Creates proxy service summary data with specified arguments.
     *
     * @param id                       proxy service ID.
     * @param localAddress             proxy service local address.
     * @param remoteAddress            proxy service remote address.
     * @param clusterName              proxy service cluster name.
     * @param clientProtocol           proxy service client protocol.
     * @param clientProtocolAlias      proxy service client protocol alias.
     * @param serverProtocol           proxy service server protocol.
     * @param serverProtocolAlias      proxy service server protocol alias.
     * @param agentUsed                <code>true</code> if agent used.
     * @param fipsModeEnabled          <code>true</code> if FIPS mode enabled.
     * @param uptimeMillis             uptime in milliseconds.
     * @param currentConnectionCount   current connection count.
     * @param totalConnectionCount     total connection count.
     * @param errorMessage             error message.
     */
    public ProxyServiceSummary(String id, TransportAddress localAddress, TransportAddress remoteAddress,
                               String clusterName, Protocol clientProtocol, String clientProtocolAlias,
                               Protocol serverProtocol, String serverProtocolAlias, boolean agentUsed,
                               boolean fipsModeEnabled, Long uptimeMillis, int currentConnectionCount,
                               int totalConnectionCount, String errorMessage) {
        Parameters.assertNotNull(id);
        this.id = id;
        Parameters.assertNotNull(localAddress);
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
        this.clusterName = clusterName;
        Parameters.assertNotNull(clientProtocol);
        this.clientProtocol = clientProtocol;
        Parameters.assertNotNull(clientProtocolAlias);
        this.clientProtocolAlias = clientProtocolAlias;
        Parameters.assertNotNull(serverProtocol);
        this.serverProtocol = serverProtocol;
        Parameters.assertNotNull(serverProtocolAlias);
        this.serverProtocolAlias = serverProtocolAlias;
        this.agentUsed = agentUsed;
        this.fipsModeEnabled = fipsModeEnabled;
        this.uptimeMillis = uptimeMillis;
        this.currentConnectionCount = currentConnectionCount;
        this.totalConnectionCount = totalConnectionCount;
        this.errorMessage = errorMessage;
    }

    /**
     * Creates proxy service summary data.
     */
    public ProxyServiceSummary() {
    }

    @Override
    public String toString() {

        boolean inactive = isInactive();
        StringBuilder builder = new StringBuilder();

        String result = builder.append(TEXTS[6]).append(id).append('\'').append(TEXTS[11]).append(localAddress)
                .append(TEXTS[1]).append(remoteAddress).append(TEXTS[0]).append(clusterName).append('\'')
                .append(TEXTS[3]).append(clientProtocol).append(TEXTS[9]).append(clientProtocolAlias).append('\'')
                .append(TEXTS[5]).append(serverProtocol).append(TEXTS[8]).append(serverProtocolAlias).append('\'')
                .append(TEXTS[13]).append(agentUsed).append(TEXTS[10]).append(fipsModeEnabled).append(TEXTS[2])
                .append(uptimeMillis).append(TEXTS[4]).append(currentConnectionCount).append(TEXTS[12])
                .append(totalConnectionCount).append(TEXTS[7]).append(errorMessage).append('\'').append('}')
                .toString();

        if (Parameters.getFlags() != null) {
            setActive(!inactive);
        }

        return result;
    }

    public static void setActive(boolean active) {
        ProxyServiceSummary.active = active;
    }

    public static boolean isActive() {
        return active;
    }

    public static boolean isInactive() {
        if (!isActive()) return true;
        else return false;
    }

    /**
     * Splits packed text into length-prefixed chunks and decodes each one into target.
     * The first chunk length is given, every following chunk is preceded by its length character.
     */
    private static int unpack(String packed, int firstLength, int key, String[] target, int count) {
        int packedLength = packed.length();
        int length = firstLength;
        int offset = -1;
        while (true) {
            offset++;
            target[count++] = decode(packed.substring(offset, offset + length).toCharArray(), key);
            offset += length;
            if (offset >= packedLength) {
                return count;
            }
            length = packed.charAt(offset);
        }
    }

    private static String decode(char[] chars, int key) {
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 117;
                    break;
                case 1:
                    mask = 112;
                    break;
                case 2:
                    mask = 59;
                    break;
                case 3:
                    mask = 22;
                    break;
                case 4:
                    mask = 62;
                    break;
                case 5:
                    mask = 3;
                    break;
                default:
                    mask = 118;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        } while (++index < chars.length);
        return new String(chars).intern();
    }
}
