package com.elrorio.inet;

import com.elrorio.util.IntVersioned;
import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.TransportAddress;

/**
 * Groups proxy service data.
 */
@SourceMarker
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

    private static final String[] TEXTS;

    // Unpacks the encoded texts used by toString.
    static {
        String[] texts = new String[16];
        int count = unpack("", 17, 40, texts, 0);
        unpack("", 10, 82, texts, count);
        TEXTS = texts;
    }

    /**
     * Creates proxy service data with specified arguments.
     *
     * @param id                           proxy service ID.
     * @param localAddress                 proxy service local address.
     * @param remoteDescriptor             proxy service remote descriptor.
     * @param clusterName                  proxy service cluster name.
     * @param clientProtocol               proxy service client protocol.
     * @param clientProtocolAlias          proxy service client protocol alias.
     * @param serverProtocol               proxy service server protocol.
     * @param serverProtocolAlias          proxy service server protocol alias.
     * @param keyAlias                     proxy service key alias.
     * @param connectionDelegationRequired <code>true</code> if connection delegation is required.
     * @param fipsModeRequired             <code>true</code> if FIPS mode required on proxy service side.
     * @param ftpData                      proxy service FTP data.
     * @param httpData                     proxy service HTTP data.
     * @param rawData                      proxy service raw data.
     * @param udpData                      proxy service UDP data.
     * @param version                      proxy service version.
     */
    public ProxyServiceData(String id, TransportAddress localAddress, ConnectionDescriptor remoteDescriptor, String clusterName,
                            Protocol clientProtocol, String clientProtocolAlias, Protocol serverProtocol, String serverProtocolAlias,
                            String keyAlias, boolean connectionDelegationRequired, boolean fipsModeRequired, FtpData ftpData,
                            HttpData httpData, RawData rawData, UdpData udpData, int version) {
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

    /**
     * Creates proxy service data from another one.
     *
     * @param data another proxy service data to make copy of.
     * @throws NullPointerException if {@code data} is {@code null}.
     */
    public ProxyServiceData(ProxyServiceData data) {
        this(
                data.id,
                data.localAddress,
                data.remoteDescriptor != null ? new ConnectionDescriptor(data.remoteDescriptor) : null,
                data.clusterName,
                data.clientProtocol,
                data.clientProtocolAlias,
                data.serverProtocol,
                data.serverProtocolAlias,
                data.keyAlias,
                data.connectionDelegationRequired,
                data.fipsModeRequired,
                data.ftpData != null ? new FtpData(data.ftpData) : null,
                data.httpData != null ? new HttpData(data.httpData) : null,
                data.rawData != null ? new RawData(data.rawData) : null,
                data.udpData != null ? new UdpData(data.udpData) : null,
                data.version);
    }

    /**
     * Creates proxy service data.
     */
    public ProxyServiceData() {
    }

    /**
     * Returns proxy service ID.
     *
     * @return proxy service ID.
     */
    public String getId() {
        return id;
    }

    /**
     * Sets proxy service ID.
     *
     * @param id service ID.
     */
    public void setId(String id) {
        Parameters.assertNotNull(id);
        this.id = id;
    }

    /**
     * Returns proxy service local address.
     *
     * @return proxy service local address.
     */
    public TransportAddress getLocalAddress() {
        return localAddress;
    }

    /**
     * Sets proxy service local address.
     *
     * @param localAddress local service address.
     */
    public void setLocalAddress(TransportAddress localAddress) {
        Parameters.assertNotNull(localAddress);
        this.localAddress = localAddress;
    }

    /**
     * Returns proxy service remote descriptor.
     *
     * @return proxy service remote descriptor.
     */
    public ConnectionDescriptor getRemoteDescriptor() {
        return remoteDescriptor;
    }

    /**
     * Sets proxy service remote descriptor.
     *
     * @param remoteDescriptor remote service descriptor.
     */
    public void setRemoteDescriptor(ConnectionDescriptor remoteDescriptor) {
        this.remoteDescriptor = remoteDescriptor;
    }

    /**
     * Returns proxy service cluster name.
     *
     * @return proxy service cluster name.
     */
    public String getClusterName() {
        return clusterName;
    }

    /**
     * Sets proxy service cluster name.
     *
     * @param clusterName service cluster name.
     */
    public void setClusterName(String clusterName) {
        this.clusterName = clusterName;
    }

    /**
     * Returns proxy service client protocol.
     *
     * @return proxy service client protocol.
     */
    public Protocol getClientProtocol() {
        return clientProtocol;
    }

    /**
     * Sets proxy services client protocol.
     *
     * @param clientProtocol client service protocol.
     */
    public void setClientProtocol(Protocol clientProtocol) {
        Parameters.assertNotNull(clientProtocol);
        this.clientProtocol = clientProtocol;
    }

    /**
     * Returns client protocol alias.
     *
     * @return client protocol alias.
     */
    public String getClientProtocolAlias() {
        return clientProtocolAlias;
    }

    /**
     * Sets client protocol alias.
     *
     * @param clientProtocolAlias client protocol alias.
     */
    public void setClientProtocolAlias(String clientProtocolAlias) {
        Parameters.assertNotNull(clientProtocolAlias);
        this.clientProtocolAlias = clientProtocolAlias;
    }

    /**
     * Returns server protocol.
     *
     * @return server protocol.
     */
    public Protocol getServerProtocol() {
        return serverProtocol;
    }

    /**
     * Sets server protocol.
     *
     * @param serverProtocol server protocol.
     */
    public void setServerProtocol(Protocol serverProtocol) {
        Parameters.assertNotNull(serverProtocol);
        this.serverProtocol = serverProtocol;
    }

    /**
     * Returns server protocol alias.
     *
     * @return server protocol alias.
     */
    public String getServerProtocolAlias() {
        return serverProtocolAlias;
    }

    /**
     * Sets server protocol alias.
     *
     * @param serverProtocolAlias server protocol alias.
     */
    public void setServerProtocolAlias(String serverProtocolAlias) {
        Parameters.assertNotNull(serverProtocolAlias);
        this.serverProtocolAlias = serverProtocolAlias;
    }

    /**
     * Returns server key alias.
     *
     * @return server key alias.
     */
    public String getKeyAlias() {
        return keyAlias;
    }

    /**
     * Sets server key alias.
     *
     * @param keyAlias server key alias.
     */
    public void setKeyAlias(String keyAlias) {
        this.keyAlias = keyAlias;
    }

    /**
     * Returns connection delegation required flag.
     *
     * @return <code>true</code>, if connection delegation is required.
     */
    public boolean isConnectionDelegationRequired() {
        return connectionDelegationRequired;
    }

    /**
     * Sets connection delegation required flag.
     *
     * @param connectionDelegationRequired <code>true</code>, to require connection delegation.
     */
    public void setConnectionDelegationRequired(boolean connectionDelegationRequired) {
        this.connectionDelegationRequired = connectionDelegationRequired;
    }

    /**
     * Returns FIPS mode required flag.
     *
     * @return <code>true</code>, if FIPS mode is required.
     */
    public boolean isFipsModeRequired() {
        return fipsModeRequired;
    }

    /**
     * Sets FIPS mode required flag.
     *
     * @param fipsModeRequired <code>true</code>, to require FIPS mode.
     */
    public void setFipsModeRequired(boolean fipsModeRequired) {
        this.fipsModeRequired = fipsModeRequired;
    }

    /**
     * Returns FTP proxy service data.
     *
     * @return FTP proxy service data.
     */
    public FtpData getFtpData() {
        return ftpData;
    }

    /**
     * Sets FTP proxy service data.
     *
     * @param ftpData FTP proxy service data.
     */
    public void setFtpData(FtpData ftpData) {
        this.ftpData = ftpData;
    }

    /**
     * Returns HTTP proxy service data.
     *
     * @return HTTP proxy service data.
     */
    public HttpData getHttpData() {
        return httpData;
    }

    /**
     * Sets HTTP proxy service data.
     *
     * @param httpData HTTP proxy service data.
     */
    public void setHttpData(HttpData httpData) {
        this.httpData = httpData;
    }

    /**
     * Returns Raw proxy service data.
     *
     * @return Raw proxy service data.
     */
    public RawData getRawData() {
        return rawData;
    }

    /**
     * Sets Raw proxy service data.
     *
     * @param rawData Raw proxy service data.
     */
    public void setRawData(RawData rawData) {
        this.rawData = rawData;
    }

    /**
     * Returns UDP proxy service data.
     *
     * @return UDP proxy service data.
     */
    public UdpData getUdpData() {
        return udpData;
    }

    /**
     * Sets UDP proxy service data.
     *
     * @param udpData UDP proxy service data.
     */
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

        boolean active = ProxyServiceSummary.isActive();

        StringBuilder builder = new StringBuilder();

        String result = builder.append(TEXTS[11]).append(id).append('\'').append(TEXTS[9]).append(localAddress)
                .append(TEXTS[3]).append(remoteDescriptor).append(TEXTS[7]).append(clusterName).append('\'')
                .append(TEXTS[0]).append(clientProtocol).append(TEXTS[1]).append(clientProtocolAlias).append('\'')
                .append(TEXTS[12]).append(serverProtocol).append(TEXTS[15]).append(serverProtocolAlias).append('\'')
                .append(TEXTS[13]).append(keyAlias).append('\'').append(TEXTS[8]).append(connectionDelegationRequired)
                .append(TEXTS[5]).append(fipsModeRequired).append(TEXTS[4]).append(ftpData).append(TEXTS[2])
                .append(httpData).append(TEXTS[10]).append(rawData).append(TEXTS[6]).append(udpData)
                .append(TEXTS[14]).append(version).append('}').toString();

        if (!active) {
            Parameters.setFlags(new int[5]);
        }

        return result;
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
                    mask = 93;
                    break;
                case 1:
                    mask = 18;
                    break;
                case 2:
                    mask = 115;
                    break;
                case 3:
                    mask = 62;
                    break;
                case 4:
                    mask = 40;
                    break;
                case 5:
                    mask = 15;
                    break;
                default:
                    mask = 110;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        } while (++index < chars.length);
        return new String(chars).intern();
    }
}
