package com.elrorio.inet;

import com.elrorio.util.IntVersioned;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.TransportAddress;

@ApplicationMarker
public class ProxyServiceData implements IntVersioned {

    private String id;
    private TransportAddress localAddress;
    private ConnectionDescriptor remoteDescriptor;
    private String clusterName;
    private Protocol clientProtocol;
    private String clientProtocolAlias;
    private Protocol serverProtocol;
    private String serverProtocolAlias;
    private String keyAlias;
    private boolean connectionDelegationRequired;
    private boolean fipsModeRequired;
    private FtpData ftpData;
    private HttpData httpData;
    private RawData rawData;
    private UdpData udpData;
    private int version;

    public ProxyServiceData(String id, TransportAddress localAddress, ConnectionDescriptor remoteDescriptor, String clusterName, Protocol clientProtocol, String clientProtocolAlias, Protocol serverProtocol, String serverProtocolAlias, String keyAlias, boolean connectionDelegationRequired, boolean fipsModeRequired, FtpData ftpData, HttpData httpData, RawData rawData, UdpData udpData, int version) {
        Parameters.assertNotNull(id);
        this.id = id;
        Parameters.assertNotNull(localAddress);
        this.localAddress = localAddress;
        this.remoteDescriptor = remoteDescriptor;
        this.clusterName = clusterName;
        Parameters.assertNotNull(clientProtocol);
        this.clientProtocol = clientProtocol;
        Parameters.assertNotNull(clientProtocolAlias);
        this.clientProtocolAlias = clientProtocolAlias;
        Parameters.assertNotNull(serverProtocol);
        this.serverProtocol = serverProtocol;
        Parameters.assertNotNull(serverProtocolAlias);
        this.serverProtocolAlias = serverProtocolAlias;
        this.keyAlias = keyAlias;
        this.connectionDelegationRequired = connectionDelegationRequired;
        this.fipsModeRequired = fipsModeRequired;
        this.ftpData = ftpData;
        this.httpData = httpData;
        this.rawData = rawData;
        this.udpData = udpData;
        this.version = version;
    }

    public ProxyServiceData(ProxyServiceData origin) {
        this(origin.id, origin.localAddress, (origin.remoteDescriptor != null ? new ConnectionDescriptor(origin.remoteDescriptor) : null), origin.clusterName, origin.clientProtocol, origin.clientProtocolAlias, origin.serverProtocol, origin.serverProtocolAlias, origin.keyAlias, origin.connectionDelegationRequired, origin.fipsModeRequired, (origin.ftpData != null ? new FtpData(origin.ftpData) : null), (origin.httpData != null ? new HttpData(origin.httpData) : null), (origin.rawData != null ? new RawData(origin.rawData) : null), (origin.udpData != null ? new UdpData(origin.udpData) : null), origin.version);
    }

    public ProxyServiceData() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        Parameters.assertNotNull(id);
        this.id = id;
    }

    public TransportAddress getLocalAddress() {
        return localAddress;
    }

    public void setLocalAddress(TransportAddress localAddress) {
        Parameters.assertNotNull(localAddress);
        this.localAddress = localAddress;
    }

    public ConnectionDescriptor getRemoteDescriptor() {
        return remoteDescriptor;
    }

    public void setRemoteDescriptor(ConnectionDescriptor remoteDescriptor) {
        this.remoteDescriptor = remoteDescriptor;
    }

    public String getClusterName() {
        return clusterName;
    }

    public void setClusterName(String clusterName) {
        this.clusterName = clusterName;
    }

    public Protocol getClientProtocol() {
        return clientProtocol;
    }

    public void setClientProtocol(Protocol clientProtocol) {
        Parameters.assertNotNull(clientProtocol);
        this.clientProtocol = clientProtocol;
    }

    public String getClientProtocolAlias() {
        return clientProtocolAlias;
    }

    public void setClientProtocolAlias(String clientProtocolAlias) {
        Parameters.assertNotNull(clientProtocolAlias);
        this.clientProtocolAlias = clientProtocolAlias;
    }

    public Protocol getServerProtocol() {
        return serverProtocol;
    }

    public void setServerProtocol(Protocol serverProtocol) {
        Parameters.assertNotNull(serverProtocol);
        this.serverProtocol = serverProtocol;
    }

    public String getServerProtocolAlias() {
        return serverProtocolAlias;
    }

    public void setServerProtocolAlias(String serverProtocolAlias) {
        Parameters.assertNotNull(serverProtocolAlias);
        this.serverProtocolAlias = serverProtocolAlias;
    }

    public String getKeyAlias() {
        return keyAlias;
    }

    public void setKeyAlias(String keyAlias) {
        this.keyAlias = keyAlias;
    }

    public boolean isConnectionDelegationRequired() {
        return connectionDelegationRequired;
    }

    public void setConnectionDelegationRequired(boolean connectionDelegationRequired) {
        this.connectionDelegationRequired = connectionDelegationRequired;
    }

    public boolean isFipsModeRequired() {
        return fipsModeRequired;
    }

    public void setFipsModeRequired(boolean fipsModeRequired) {
        this.fipsModeRequired = fipsModeRequired;
    }

    public FtpData getFtpData() {
        return ftpData;
    }

    public void setFtpData(FtpData ftpData) {
        this.ftpData = ftpData;
    }

    public HttpData getHttpData() {
        return httpData;
    }

    public void setHttpData(HttpData httpData) {
        this.httpData = httpData;
    }

    public RawData getRawData() {
        return rawData;
    }

    public void setRawData(RawData rawData) {
        this.rawData = rawData;
    }

    public UdpData getUdpData() {
        return udpData;
    }

    public void setUdpData(UdpData udpData) {
        this.udpData = udpData;
    }

    @Override
    public int getVersion() {
        return version;
    }

    @Override
    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public String toString() {
        boolean stub = ProxyServiceSummary.isStateFlag();
        String result = labels[9] + id + '\'' + labels[4] + localAddress + labels[12] + remoteDescriptor + labels[5] + clusterName + '\'' + labels[1] + clientProtocol + labels[7] + clientProtocolAlias + '\'' + labels[2] + serverProtocol + labels[6] + serverProtocolAlias + '\'' + labels[14] + keyAlias + '\'' + labels[8] + connectionDelegationRequired + labels[10] + fipsModeRequired + labels[3] + ftpData + labels[11] + httpData + labels[0] + rawData + labels[15] + udpData + labels[13] + version + '}';
        if (!stub) {
            Parameters.setStateMarker(new String[1]);
        }
        return result;
    }

    private static final String[] labels;

    static {
        String[] decoded = new String[16];
        int count = 0;
        String data = "";
        int chunkLength = '\n';
        int key = 49;
        int[] mask = {54, 107, 112, 72, 21, 22, 113};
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
            chunkLength = '\f';
            key = 52;
        }
        labels = decoded;
    }

}
