package com.elrorio.inet;

import com.elrorio.inet.gateway.domain.connection.Protocol;
import com.elrorio.util.ApiMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;

import static com.elrorio.util.Parameters.assertNotNull;

/**
 * Report current state of the proxy services.
 *
 */
@ApiMarker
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

    public ProxyServiceSummary(
            String id,
            TransportAddress localAddress,
            TransportAddress remoteAddress,
            String clusterName,
            Protocol clientProtocol,
            String clientProtocolAlias,
            Protocol serverProtocol,
            String serverProtocolAlias,
            boolean agentUsed,
            boolean fipsModeEnabled,
            Long uptimeMillis,
            int currentConnectionCount,
            int totalConnectionCount,
            String errorMessage
    ) {
        assertNotNull(id);
        this.id = id;
        assertNotNull(localAddress);
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
        this.clusterName = clusterName;
        assertNotNull(clientProtocol);
        this.clientProtocol = clientProtocol;
        assertNotNull(clientProtocolAlias);
        this.clientProtocolAlias = clientProtocolAlias;
        assertNotNull(serverProtocol);
        this.serverProtocol = serverProtocol;
        assertNotNull(serverProtocolAlias);
        this.serverProtocolAlias = serverProtocolAlias;
        this.agentUsed = agentUsed;
        this.fipsModeEnabled = fipsModeEnabled;
        this.uptimeMillis = uptimeMillis;
        this.currentConnectionCount = currentConnectionCount;
        this.totalConnectionCount = totalConnectionCount;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        ProxyServiceSummary.getLabelCache();
        StringBuilder list = new StringBuilder();
        String[] labels = toStringLabels;
        String result = list.append(labels[11]).append(this.id).append('\'').append(labels[7]).append(this.localAddress).append(labels[1]).append(this.remoteAddress).append(labels[5]).append(this.clusterName).append('\'').append(labels[2]).append(this.clientProtocol).append(labels[9]).append(this.clientProtocolAlias).append('\'').append(labels[0]).append(this.serverProtocol).append(labels[10]).append(this.serverProtocolAlias).append('\'').append(labels[4]).append(this.agentUsed).append(labels[13]).append(this.fipsModeEnabled).append(labels[3]).append(this.uptimeMillis).append(labels[8]).append(this.currentConnectionCount).append(labels[12]).append(this.totalConnectionCount).append(labels[6]).append(this.errorMessage).append('\'').append('}').toString();
        if (Parameters.getCounter() == 0) {
            ProxyServiceSummary.setLabelCache(new String[2]);
        }
        return result;
    }
    private static String[] labelCache;
    private static final String[] toStringLabels;
    // Sets the initial label cache and decodes the labels used by toString.
    static {
        String[] labels = new String[14];
        int count = 0;
        String[] initialCache = new String[5];
        String encoded = "";
        int encodedLength = encoded.length();
        setLabelCache(initialCache);
        char chunkLength = '\u0011';
        int index = -1;
        decoding:
        while (true) {
            int key = 25;
            String chunk = encoded.substring(++index, index + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int position = 0;
                do {
                    int mask;
                    switch (position % 7) {
                        case 0:
                            mask = 53;
                            break;
                        case 1:
                            mask = 105;
                            break;
                        case 2:
                            mask = 83;
                            break;
                        case 3:
                            mask = 120;
                            break;
                        case 4:
                            mask = 105;
                            break;
                        case 5:
                            mask = 117;
                            break;
                        default:
                            mask = 89;
                            break;
                    }
                    chars[position] = (char) (chars[position] ^ (key ^ mask));
                    position++;
                } while (position < chars.length);
                String label = new String(chars).intern();
                switch (stage) {
                    case 0:
                        labels[count++] = label;
                        if ((index += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(index);
                            break;
                        }
                        toStringLabels = labels;
                        break decoding;
                    default:
                        labels[count++] = label;
                        if ((index += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(index);
                            continue decoding;
                        }
                        encoded = "";
                        encodedLength = encoded.length();
                        chunkLength = '\u0017';
                        index = -1;
                        break;
                }
                key = 122;
                chunk = encoded.substring(++index, index + chunkLength);
                stage = 0;
            }
        }
    }

    public ProxyServiceSummary() {
    }

    public static void setLabelCache(String[] labelCache) {
        ProxyServiceSummary.labelCache = labelCache;
    }

    public static String[] getLabelCache() {
        return labelCache;
    }
}
