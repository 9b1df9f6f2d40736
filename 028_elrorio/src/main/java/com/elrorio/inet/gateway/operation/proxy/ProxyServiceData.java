package com.elrorio.inet.gateway.operation.proxy;

import com.elrorio.inet.gateway.domain.connection.Protocol;
import com.elrorio.util.Internal;
import com.elrorio.util.IntVersioned;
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
    private static final String[] TEXT;

    // Unpacks the encoded string table used by toString()
    static {
        String[] strings = new String[16];
        int count = 0;
        String[] packed = {"", ""};
        char[] firstLengths = {'\u0017', '\n'};
        int[] keys = {32, 77};
        int[] mask = {51, 113, 19, 37, 78, 30, 100};
        for (int pass = 0; pass < packed.length; pass++) {
            String source = packed[pass];
            int sourceLength = source.length();
            char chunkLength = firstLengths[pass];
            int offset = -1;
            while (true) {
                offset++;
                char[] chars = source.substring(offset, offset + chunkLength).toCharArray();
                int index = 0;
                do {
                    chars[index] = (char) (chars[index] ^ (keys[pass] ^ mask[index % 7]));
                    index++;
                } while (index < chars.length);
                strings[count++] = new String(chars).intern();
                if ((offset += chunkLength) >= sourceLength) {
                    break;
                }
                chunkLength = source.charAt(offset);
            }
        }
        TEXT = strings;
    }

    public ProxyServiceData(String id, TransportAddress localAddress, ConnectionDescriptor remoteDescriptor,
                            String clusterName, Protocol clientProtocol, String clientProtocolAlias,
                            Protocol serverProtocol, String serverProtocolAlias, String keyAlias,
                            boolean connectionDelegationRequired, boolean fipsModeRequired, FtpData ftpData,
                            HttpData httpData, RawData rawData, UdpData udpData, int version) {
        Preconditions.checkNotNull((Object) id);
        this.id = id;
        Preconditions.checkNotNull(localAddress);
        this.localAddress = localAddress;
        this.remoteDescriptor = remoteDescriptor;
        this.clusterName = clusterName;
        Preconditions.checkNotNull(clientProtocol);
        this.clientProtocol = clientProtocol;
        Preconditions.checkNotNull((Object) clientProtocolAlias);
        this.clientProtocolAlias = clientProtocolAlias;
        Preconditions.checkNotNull(serverProtocol);
        this.serverProtocol = serverProtocol;
        Preconditions.checkNotNull((Object) serverProtocolAlias);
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

    public ProxyServiceData(ProxyServiceData data) {
        this(data.id, data.localAddress,
                data.remoteDescriptor != null ? new ConnectionDescriptor(data.remoteDescriptor) : null,
                data.clusterName, data.clientProtocol, data.clientProtocolAlias, data.serverProtocol,
                data.serverProtocolAlias, data.keyAlias, data.connectionDelegationRequired, data.fipsModeRequired,
                data.ftpData != null ? new FtpData(data.ftpData) : null,
                data.httpData != null ? new HttpData(data.httpData) : null,
                data.rawData != null ? new RawData(data.rawData) : null,
                data.udpData != null ? new UdpData(data.udpData) : null, data.version);
    }

    public ProxyServiceData() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        Preconditions.checkNotNull((Object) id);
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
        Preconditions.checkNotNull((Object) clientProtocolAlias);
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
        Preconditions.checkNotNull((Object) serverProtocolAlias);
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
        String marker = RuntimeInfo.getMarker();
        StringBuilder sb = new StringBuilder();
        sb.append(TEXT[4]).append(id).append('\'').append(TEXT[2]).append(localAddress).append(TEXT[10])
                .append(remoteDescriptor).append(TEXT[9]).append(clusterName).append('\'').append(TEXT[5])
                .append(clientProtocol).append(TEXT[0]).append(clientProtocolAlias).append('\'').append(TEXT[6])
                .append(serverProtocol).append(TEXT[1]).append(serverProtocolAlias).append('\'').append(TEXT[3])
                .append(keyAlias).append('\'').append(TEXT[11]).append(connectionDelegationRequired).append(TEXT[13])
                .append(fipsModeRequired).append(TEXT[15]).append(ftpData).append(TEXT[7]).append(httpData)
                .append(TEXT[12]).append(rawData).append(TEXT[14]).append(udpData).append(TEXT[8]).append(version)
                .append('}');
        String result = sb.toString();
        if (marker == null) {
            Preconditions.setMarker(new int[2]);
        }

        return result;
    }
}
