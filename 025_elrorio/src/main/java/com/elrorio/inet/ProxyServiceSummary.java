package com.elrorio.inet;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;

@ApplicationMarker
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

    public ProxyServiceSummary(String id, TransportAddress localAddress, TransportAddress remoteAddress, String clusterName, Protocol clientProtocol, String clientProtocolAlias, Protocol serverProtocol, String serverProtocolAlias, boolean agentUsed, boolean fipsModeEnabled, Long uptimeMillis, int currentConnectionCount, int totalConnectionCount, String errorMessage) {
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

    public ProxyServiceSummary() {
    }

    @Override
    public String toString() {
        boolean stub = isStateFlagUnset();
        String result = labels[11] + id + '\'' + labels[3] + localAddress + labels[5] + remoteAddress + labels[6] + clusterName + '\'' + labels[10] + clientProtocol + labels[13] + clientProtocolAlias + '\'' + labels[2] + serverProtocol + labels[1] + serverProtocolAlias + '\'' + labels[9] + agentUsed + labels[0] + fipsModeEnabled + labels[12] + uptimeMillis + labels[4] + currentConnectionCount + labels[8] + totalConnectionCount + labels[7] + errorMessage + '\'' + '}';
        if (Parameters.getStateMarker() != null) {
            setStateFlag(!stub);
        }
        return result;
    }

    private static boolean stateFlag;

    public static void setStateFlag(boolean flag) {
        stateFlag = flag;
    }

    public static boolean isStateFlag() {
        return stateFlag;
    }

    public static boolean isStateFlagUnset() {
        return !isStateFlag();
    }

    private static final String[] labels;

    static {
        String[] decoded = new String[14];
        int count = 0;
        String data = "";
        int chunkLength = '\u0012';
        setStateFlag(true);
        int key = 105;
        int[] mask = {119, 81, 82, 107, 66, 92, 123};
        // the labels are stored as two runs of XOR-masked chunks, each chunk preceded by its length
        for (int section = 0; section < 2; section++) {
            int position = -1;
            while (true) {
                position++;
                char[] chars = data.substring(position, position + chunkLength).toCharArray();
                int index = 0;
                do {
                    chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                position += chunkLength;
                if (position >= data.length()) {
                    break;
                }
                chunkLength = data.charAt(position);
            }
            data = "";
            chunkLength = '\u000f';
            key = 2;
        }
        labels = decoded;
    }

}
