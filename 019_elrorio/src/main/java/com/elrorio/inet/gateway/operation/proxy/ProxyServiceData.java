package com.elrorio.inet.gateway.operation.proxy;

import com.elrorio.inet.gateway.domain.connection.Protocol;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.Internal;
import com.elrorio.util.Preconditions;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.TransportAddress;

@Internal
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

    private static final String[] STRINGS;

    // Decodes the string table used by toString()
    static {
        String[] strings = new String[16];
        int count = 0;
        String packed = "";
        int chunkLength = 22;
        int key = 121;
        boolean lastSegment = false;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 105;
                        break;
                    case 1:
                        mask = 46;
                        break;
                    case 2:
                        mask = 63;
                        break;
                    case 3:
                        mask = 66;
                        break;
                    case 4:
                        mask = 89;
                        break;
                    case 5:
                        mask = 5;
                        break;
                    default:
                        mask = 24;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            } while (++index < chars.length);
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packed.length()) {
                chunkLength = packed.charAt(position);
                position++;
                continue;
            }
            if (lastSegment) {
                break;
            }
            packed = "";
            chunkLength = 10;
            key = 3;
            position = 0;
            lastSegment = true;
        }
        STRINGS = strings;
    }

    public ProxyServiceData(String id, TransportAddress localAddress, ConnectionDescriptor remoteDescriptor, String clusterName, Protocol clientProtocol, String clientProtocolAlias, Protocol serverProtocol, String serverProtocolAlias, String keyAlias, boolean connectionDelegationRequired, boolean fipsModeRequired, FtpData ftpData, HttpData httpData, RawData rawData, UdpData udpData, int version) {
        Preconditions.checkNotNull(id);
        this.id = id;
        Preconditions.checkNotNull(localAddress);
        this.localAddress = localAddress;
        this.remoteDescriptor = remoteDescriptor;
        this.clusterName = clusterName;
        Preconditions.checkNotNull(clientProtocol);
        this.clientProtocol = clientProtocol;
        Preconditions.checkNotNull(clientProtocolAlias);
        this.clientProtocolAlias = clientProtocolAlias;
        Preconditions.checkNotNull(serverProtocol);
        this.serverProtocol = serverProtocol;
        Preconditions.checkNotNull(serverProtocolAlias);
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

    public ProxyServiceData(ProxyServiceData other) {
        this(other.id,
                other.localAddress,
                other.remoteDescriptor != null ? new ConnectionDescriptor(other.remoteDescriptor) : null,
                other.clusterName,
                other.clientProtocol,
                other.clientProtocolAlias,
                other.serverProtocol,
                other.serverProtocolAlias,
                other.keyAlias,
                other.connectionDelegationRequired,
                other.fipsModeRequired,
                other.ftpData != null ? new FtpData(other.ftpData) : null,
                other.httpData != null ? new HttpData(other.httpData) : null,
                other.rawData != null ? new RawData(other.rawData) : null,
                other.udpData != null ? new UdpData(other.udpData) : null,
                other.version);
    }

    public ProxyServiceData() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        Preconditions.checkNotNull(id);
        this.id = id;
    }

    public TransportAddress getLocalAddress() {
        return localAddress;
    }

    public void setLocalAddress(TransportAddress localAddress) {
        Preconditions.checkNotNull(localAddress);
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
        Preconditions.checkNotNull(clientProtocol);
        this.clientProtocol = clientProtocol;
    }

    public String getClientProtocolAlias() {
        return clientProtocolAlias;
    }

    public void setClientProtocolAlias(String clientProtocolAlias) {
        Preconditions.checkNotNull(clientProtocolAlias);
        this.clientProtocolAlias = clientProtocolAlias;
    }

    public Protocol getServerProtocol() {
        return serverProtocol;
    }

    public void setServerProtocol(Protocol serverProtocol) {
        Preconditions.checkNotNull(serverProtocol);
        this.serverProtocol = serverProtocol;
    }

    public String getServerProtocolAlias() {
        return serverProtocolAlias;
    }

    public void setServerProtocolAlias(String serverProtocolAlias) {
        Preconditions.checkNotNull(serverProtocolAlias);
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
        final boolean wasFlag = ProxyOperation.isChecksDisabled();
        String result = new StringBuilder()
                .append(STRINGS[0]).append(id).append('\'')
                .append(STRINGS[10]).append(localAddress)
                .append(STRINGS[3]).append(remoteDescriptor)
                .append(STRINGS[11]).append(clusterName).append('\'')
                .append(STRINGS[9]).append(clientProtocol)
                .append(STRINGS[15]).append(clientProtocolAlias).append('\'')
                .append(STRINGS[4]).append(serverProtocol)
                .append(STRINGS[7]).append(serverProtocolAlias).append('\'')
                .append(STRINGS[1]).append(keyAlias).append('\'')
                .append(STRINGS[12]).append(connectionDelegationRequired)
                .append(STRINGS[13]).append(fipsModeRequired)
                .append(STRINGS[2]).append(ftpData)
                .append(STRINGS[8]).append(httpData)
                .append(STRINGS[14]).append(rawData)
                .append(STRINGS[5]).append(udpData)
                .append(STRINGS[6]).append(version)
                .append('}').toString();
        if (wasFlag) {
            Preconditions.setState(Preconditions.getState());
        }
        return result;
    }
}
