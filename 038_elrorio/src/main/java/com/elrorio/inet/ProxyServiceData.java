package com.elrorio.inet;

import com.elrorio.util.ApiMarker;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.TransportAddress;

import static com.elrorio.util.Parameters.assertNotNull;

/**
 * {@code ProxyServiceData} encapsulates and stores settings of a proxy service.<br/>
 * Protocol specific settings are kept in the corresponding elements:
 * <ul>
 * <li>{@link FtpData}</li>
 * <li>{@link HttpData}</li>
 * <li>{@link RawData}</li>
 * <li>{@link UdpData}</li>
 * </ul>
 *
 * @see Protocol
 * @see FtpData
 * @see HttpData
 * @see RawData
 * @see UdpData
 */
@ApiMarker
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

    /**
     * Create a new instance of {@code ProxyServiceData} configured with values copied from the specified instance of {@code ProxyServiceData}.<br/>
     *
     * @param data other {@code ProxyServiceData} to copy configuration values from.
     */
    public ProxyServiceData(ProxyServiceData data) {
        this(
                data.id,
                data.localAddress,
                (data.remoteDescriptor != null) ? new ConnectionDescriptor(data.remoteDescriptor) : null,
                data.clusterName,
                data.clientProtocol,
                data.clientProtocolAlias,
                data.serverProtocol,
                data.serverProtocolAlias,
                data.keyAlias,
                data.connectionDelegationRequired,
                data.fipsModeRequired,
                (data.ftpData != null) ? new FtpData(data.ftpData) : null,
                (data.httpData != null) ? new HttpData(data.httpData) : null,
                (data.rawData != null) ? new RawData(data.rawData) : null,
                (data.udpData != null) ? new UdpData(data.udpData) : null,
                data.version
        );
    }

    /**
     * Setup instance of {@code ProxyServiceData} using configuration specified in parameters.<br/>
     *
     * @param id                             identification of this instance of {@code ProxyServiceData}. Not null.
     * @param localAddress                   local address of the service. Not null.
     * @param remoteDescriptor               descriptor of the remote side.
     * @param clusterName                    name of the cluster of this instance of {@code ProxyServiceData}.
     * @param clientProtocol                 specifies {@link Protocol} to be used on the Client side. Not null.
     * @param clientProtocolAlias            alias of the client protocol configuration. Not null.
     * @param serverProtocol                 specifies {@code Protocol} to be used on the Server side. Not null.
     * @param serverProtocolAlias            alias of the server protocol configuration. Not null.
     * @param keyAlias                       {@link #setKeyAlias(String)} (optional)
     * @param connectionDelegationRequired   {@link #setConnectionDelegationRequired(boolean)} (optional)
     * @param fipsModeRequired               {@link #setFipsModeRequired(boolean)} (optional)
     * @param ftpData                        {@link FtpData} to be applied to this instance of {@code ProxyServiceData}.
     * @param httpData                       {@link HttpData} to be applied to this instance of {@code ProxyServiceData}.
     * @param rawData                        {@link RawData} to be applied to this instance of {@code ProxyServiceData}.
     * @param udpData                        {@link UdpData} to be applied to this instance of {@code ProxyServiceData}.
     * @param version                        {@link IntVersioned#setVersion(int)}
     */
    public ProxyServiceData(
            String id,
            TransportAddress localAddress,
            ConnectionDescriptor remoteDescriptor,
            String clusterName,
            Protocol clientProtocol,
            String clientProtocolAlias,
            Protocol serverProtocol,
            String serverProtocolAlias,
            String keyAlias,
            boolean connectionDelegationRequired,
            boolean fipsModeRequired,
            FtpData ftpData, HttpData httpData,
            RawData rawData,
            UdpData udpData,
            int version
    ) {
        assertNotNull(id);
        this.id = id;
        assertNotNull(localAddress);
        this.localAddress = localAddress;
        this.remoteDescriptor = remoteDescriptor;
        this.clusterName = clusterName;
        assertNotNull(clientProtocol);
        this.clientProtocol = clientProtocol;
        assertNotNull(clientProtocolAlias);
        this.clientProtocolAlias = clientProtocolAlias;
        assertNotNull(serverProtocol);
        this.serverProtocol = serverProtocol;
        assertNotNull(serverProtocolAlias);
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
     * Create a new instance of {@code ProxyServiceData} without configuration values.
     */
    public ProxyServiceData() {
    }

    /**
     * Get assigned identification of this instance.<br/>
     *
     * @return assigned identification.
     */
    public String getId() {
        return id;
    }

    /**
     * Define identification of this instance.<br/>
     *
     * @param id identification. Not null.
     */
    public void setId(String id) {
        assertNotNull(id);
        this.id = id;
    }

    /**
     * Get assigned local {@link TransportAddress}.<br/>
     *
     * @return assigned local {@link TransportAddress}.
     */
    public TransportAddress getLocalAddress() {
        return localAddress;
    }

    /**
     * Assign local {@link TransportAddress}.<br/>
     *
     * @param localAddress local {@link TransportAddress}. Not null.
     */
    public void setLocalAddress(TransportAddress localAddress) {
        assertNotNull(localAddress);
        this.localAddress = localAddress;
    }

    /**
     * Get assigned descriptor of the remote side.<br/>
     *
     * @return {@link ConnectionDescriptor} instance of the remote side.
     */
    public ConnectionDescriptor getRemoteDescriptor() {
        return remoteDescriptor;
    }

    /**
     * Assign descriptor of the remote side.<br/>
     *
     * @param remoteDescriptor {@link ConnectionDescriptor} instance of the remote side.
     */
    public void setRemoteDescriptor(ConnectionDescriptor remoteDescriptor) {
        this.remoteDescriptor = remoteDescriptor;
    }

    /**
     * Get assigned cluster name.<br/>
     *
     * @return cluster name.
     */
    public String getClusterName() {
        return clusterName;
    }

    /**
     * Assign cluster name.<br/>
     *
     * @param clusterName cluster name.
     */
    public void setClusterName(String clusterName) {
        this.clusterName = clusterName;
    }

    /**
     * Get assigned instance of {@link Protocol} used on the client side.<br/>
     *
     * @return assigned instance of {@code Protocol} for the client side.
     */
    public Protocol getClientProtocol() {
        return clientProtocol;
    }

    /**
     * Assign instance of {@link Protocol} used on the client side.<br/>
     *
     * @param clientProtocol instance of {@code Protocol} for the client side. Not null.
     */
    public void setClientProtocol(Protocol clientProtocol) {
        assertNotNull(clientProtocol);
        this.clientProtocol = clientProtocol;
    }

    /**
     * Get assigned client protocol alias.<br/>
     *
     * @return client protocol alias.
     */
    public String getClientProtocolAlias() {
        return clientProtocolAlias;
    }

    /**
     * Set client protocol alias.<br/>
     *
     * @param clientProtocolAlias client protocol alias. Not null.
     */
    public void setClientProtocolAlias(String clientProtocolAlias) {
        assertNotNull(clientProtocolAlias);
        this.clientProtocolAlias = clientProtocolAlias;
    }

    /**
     * Get assigned instance of {@link Protocol} used on the server side.<br/>
     *
     * @return assigned instance of {@code Protocol} for the server side.
     */

    public Protocol getServerProtocol() {
        return serverProtocol;
    }

    /**
     * Assign instance of {@link Protocol} used on the server side.<br/>
     *
     * @param serverProtocol instance of {@code Protocol} for the server side. Not null.
     */
    public void setServerProtocol(Protocol serverProtocol) {
        assertNotNull(serverProtocol);
        this.serverProtocol = serverProtocol;
    }

    /**
     * Get assigned server protocol alias.<br/>
     *
     * @return server protocol alias.
     */
    public String getServerProtocolAlias() {
        return serverProtocolAlias;
    }

    /**
     * Set server protocol alias.<br/>
     *
     * @param serverProtocolAlias server protocol alias. Not null.
     */
    public void setServerProtocolAlias(String serverProtocolAlias) {
        assertNotNull(serverProtocolAlias);
        this.serverProtocolAlias = serverProtocolAlias;
    }

    /**
     * Get assigned key alias.
     *
     * @return assigned key alias.
     */
    public String getKeyAlias() {
        return keyAlias;
    }

    /**
     * Specify the key alias.
     *
     * @param keyAlias key alias.
     */
    public void setKeyAlias(String keyAlias) {
        this.keyAlias = keyAlias;
    }

    /**
     * Get flag indicating whether connection delegation is required.
     *
     * @return {@code true} if connection delegation is required, otherwise {@code false}.
     */
    public boolean isConnectionDelegationRequired() {
        return connectionDelegationRequired;
    }

    /**
     * Set flag indicating whether connection delegation is required.
     *
     * @param connectionDelegationRequired {@code true} if connection delegation is required, otherwise {@code false}.
     */
    public void setConnectionDelegationRequired(boolean connectionDelegationRequired) {
        this.connectionDelegationRequired = connectionDelegationRequired;
    }

    /**
     * Get flag indicating whether FIPS mode is required.
     *
     * @return {@code true} if FIPS mode is required, otherwise {@code false}.
     */
    public boolean isFipsModeRequired() {
        return fipsModeRequired;
    }

    /**
     * Specify whether FIPS mode is required.
     *
     * @param fipsModeRequired {@code true} if FIPS mode is required, otherwise {@code false}.
     */
    public void setFipsModeRequired(boolean fipsModeRequired) {
        this.fipsModeRequired = fipsModeRequired;
    }

    /**
     * Get assigned instance of {@link FtpData}.
     *
     * @return assigned instance of {@code FtpData}.
     */
    public FtpData getFtpData() {
        return ftpData;
    }

    /**
     * Assign instance of {@link FtpData}.
     *
     * @param ftpData instance of {@code FtpData} to be assigned.
     */
    public void setFtpData(FtpData ftpData) {
        this.ftpData = ftpData;
    }

    /**
     * Get assigned instance of {@link HttpData}.
     *
     * @return assigned instance of {@code HttpData}.
     */
    public HttpData getHttpData() {
        return httpData;
    }

    /**
     * Assign instance of {@link HttpData}.
     *
     * @param httpData instance of {@code HttpData} to be assigned.
     */
    public void setHttpData(HttpData httpData) {
        this.httpData = httpData;
    }

    /**
     * Get assigned instance of {@link RawData}.
     *
     * @return assigned instance of {@code RawData}.
     */
    public RawData getRawData() {
        return rawData;
    }

    /**
     * Assign instance of {@link RawData}.
     *
     * @param rawData instance of {@code RawData} to be assigned.
     */
    public void setRawData(RawData rawData) {
        this.rawData = rawData;
    }

    /**
     * Get assigned instance of {@link UdpData}.
     *
     * @return assigned instance of {@code UdpData}.
     */
    public UdpData getUdpData() {
        return udpData;
    }

    /**
     * Assign instance of {@link UdpData}.
     *
     * @param udpData instance of {@code UdpData} to be assigned.
     */
    public void setUdpData(UdpData udpData) {
        this.udpData = udpData;
    }

    /**
     * Get assigned instance representational version. See {@link IntVersioned} for details.
     *
     * @return assigned instance representational version.
     */
    @Override
    public int getVersion() {
        return version;
    }

    /**
     * Assign instance representational version. See {@link IntVersioned} for details.
     *
     * @param version instance's version to be assigned.
     */
    @Override
    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Convert this instance of {@code ProxyServiceData} into descriptive String representation containing all its settings.
     *
     * @return descriptive String representation of this instance of {@code ProxyServiceData}.
     */
    @Override
    public String toString() {
        String[] labelCache = ProxyServiceSummary.getLabelCache();
        StringBuilder list = new StringBuilder();
        String[] labels = toStringLabels;
        String result = list.append(labels[1]).append(this.id).append('\'').append(labels[9]).append(this.localAddress).append(labels[5]).append(this.remoteDescriptor).append(labels[14]).append(this.clusterName).append('\'').append(labels[12]).append(this.clientProtocol).append(labels[11]).append(this.clientProtocolAlias).append('\'').append(labels[15]).append(this.serverProtocol).append(labels[3]).append(this.serverProtocolAlias).append('\'').append(labels[10]).append(this.keyAlias).append('\'').append(labels[6]).append(this.connectionDelegationRequired).append(labels[13]).append(this.fipsModeRequired).append(labels[7]).append(this.ftpData).append(labels[0]).append(this.httpData).append(labels[2]).append(this.rawData).append(labels[4]).append(this.udpData).append(labels[8]).append(this.version).append('}').toString();
        if (labelCache == null) {
            int n = Parameters.getCounter();
            n = n + 1;
            Parameters.setCounter(n);
        }
        return result;
    }
    private static final String[] toStringLabels;
    // Decodes the labels used by toString.
    static {
        String[] labels = new String[16];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u000b';
        int index = -1;
        decoding:
        while (true) {
            int key = 34;
            String chunk = encoded.substring(++index, index + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int position = 0;
                do {
                    int mask;
                    switch (position % 7) {
                        case 0:
                            mask = 110;
                            break;
                        case 1:
                            mask = 62;
                            break;
                        case 2:
                            mask = 117;
                            break;
                        case 3:
                            mask = 6;
                            break;
                        case 4:
                            mask = 41;
                            break;
                        case 5:
                            mask = 111;
                            break;
                        default:
                            mask = 35;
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
                        chunkLength = '\u000f';
                        index = -1;
                        break;
                }
                key = 1;
                chunk = encoded.substring(++index, index + chunkLength);
                stage = 0;
            }
        }
    }
}
