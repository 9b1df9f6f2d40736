package com.elrorio.inet;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.TransportAddress;

/**
 * Describes a proxy service definition.
 *
 */
@ApplicationMarker
public class ProxyServiceData implements IntVersioned
{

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

    public ProxyServiceData(String id, TransportAddress localAddress, ConnectionDescriptor remoteDescriptor, String clusterName, Protocol clientProtocol, String clientProtocolAlias, Protocol serverProtocol, String serverProtocolAlias, String keyAlias, boolean connectionDelegationRequired, boolean fipsModeRequired, FtpData ftpData, HttpData httpData, RawData rawData, UdpData udpData, int version)
    {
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

    public ProxyServiceData(ProxyServiceData data)
    {
        this(data.id, data.localAddress, (data.remoteDescriptor != null) ? new ConnectionDescriptor(data.remoteDescriptor) : null, data.clusterName, data.clientProtocol, data.clientProtocolAlias, data.serverProtocol, data.serverProtocolAlias, data.keyAlias, data.connectionDelegationRequired, data.fipsModeRequired, (data.ftpData != null) ? new FtpData(data.ftpData) : null, (data.httpData != null) ? new HttpData(data.httpData) : null, (data.rawData != null) ? new RawData(data.rawData) : null, (data.udpData != null) ? new UdpData(data.udpData) : null, data.version);
    }

    public ProxyServiceData()
    {
    }

    /**
     * Gets proxy service unique identifier
     * @return unique identifier
     */
    public String getId()
    {
        return id;
    }

    /**
     * Sets new proxy service unique identifier
     * @param id unique identifier
     */
    public void setId(String id)
    {
        Parameters.assertNotNull(id);
        this.id = id;
    }

    /**
     * Gets local address definition
     * @return local address
     */
    public TransportAddress getLocalAddress()
    {
        return localAddress;
    }

    /**
     * Sets new local address definition
     * @param localAddress new local address
     */
    public void setLocalAddress(TransportAddress localAddress)
    {
        Parameters.assertNotNull(localAddress);
        this.localAddress = localAddress;
    }

    /**
     * Gets connection descriptor for remote host
     * @return connection descriptor
     */
    public ConnectionDescriptor getRemoteDescriptor()
    {
        return remoteDescriptor;
    }

    /**
     * Sets new connection descriptor for remote host
     * @param remoteDescriptor new connection descriptor
     */
    public void setRemoteDescriptor(ConnectionDescriptor remoteDescriptor)
    {
        this.remoteDescriptor = remoteDescriptor;
    }

    /**
     * Gets proxy service cluster name
     * @return cluster name
     */
    public String getClusterName()
    {
        return clusterName;
    }

    /**
     * Sets new proxy service cluster name
     * @param clusterName cluster name
     */
    public void setClusterName(String clusterName)
    {
        this.clusterName = clusterName;
    }

    /**
     * Gets client-side protocol
     * @return client-side protocol
     */
    public Protocol getClientProtocol()
    {
        return clientProtocol;
    }

    /**
     * Sets new client-side protocol
     * @param clientProtocol new client-side protocol
     */
    public void setClientProtocol(Protocol clientProtocol)
    {
        Parameters.assertNotNull(clientProtocol);
        this.clientProtocol = clientProtocol;
    }

    /**
     * Gets client-side protocol alias
     * @return client-side protocol alias
     */
    public String getClientProtocolAlias()
    {
        return clientProtocolAlias;
    }

    /**
     * Sets new client-side protocol alias
     * @param clientProtocolAlias client-side protocol alias
     */
    public void setClientProtocolAlias(String clientProtocolAlias)
    {
        Parameters.assertNotNull(clientProtocolAlias);
        this.clientProtocolAlias = clientProtocolAlias;
    }

    /**
     * Gets server-side protocol
     * @return server-side protocol
     */
    public Protocol getServerProtocol()
    {
        return serverProtocol;
    }

    /**
     * Sets new server-side protocol
     * @param serverProtocol new server-side protocol
     */
    public void setServerProtocol(Protocol serverProtocol)
    {
        Parameters.assertNotNull(serverProtocol);
        this.serverProtocol = serverProtocol;
    }

    /**
     * Gets server-side protocol alias
     * @return server-side protocol alias
     */
    public String getServerProtocolAlias()
    {
        return serverProtocolAlias;
    }

    /**
     * Sets new server-side protocol alias
     * @param serverProtocolAlias server-side protocol alias
     */
    public void setServerProtocolAlias(String serverProtocolAlias)
    {
        Parameters.assertNotNull(serverProtocolAlias);
        this.serverProtocolAlias = serverProtocolAlias;
    }

    /**
     * Gets key alias
     * @return key alias
     */
    public String getKeyAlias()
    {
        return keyAlias;
    }

    /**
     * Sets new key alias
     * @param keyAlias key alias
     */
    public void setKeyAlias(String keyAlias)
    {
        this.keyAlias = keyAlias;
    }

    /**
     * Gets connection delegation flag
     * @return <code>true</code> if delegation is required, <code>false</code> otherwise
     */
    public boolean isConnectionDelegationRequired()
    {
        return connectionDelegationRequired;
    }

    /**
     * Sets new connection delegation flag
     * @param connectionDelegationRequired <code>true</code> if delegation is required, <code>false</code> otherwise
     */
    public void setConnectionDelegationRequired(boolean connectionDelegationRequired)
    {
        this.connectionDelegationRequired = connectionDelegationRequired;
    }

    public boolean isFipsModeRequired()
    {
        return fipsModeRequired;
    }

    public void setFipsModeRequired(boolean fipsModeRequired)
    {
        this.fipsModeRequired = fipsModeRequired;
    }

    public FtpData getFtpData()
    {
        return ftpData;
    }

    public void setFtpData(FtpData ftpData)
    {
        this.ftpData = ftpData;
    }

    public HttpData getHttpData()
    {
        return httpData;
    }

    public void setHttpData(HttpData httpData)
    {
        this.httpData = httpData;
    }

    public RawData getRawData()
    {
        return rawData;
    }

    public void setRawData(RawData rawData)
    {
        this.rawData = rawData;
    }

    public UdpData getUdpData()
    {
        return udpData;
    }

    public void setUdpData(UdpData udpData)
    {
        this.udpData = udpData;
    }

    @Override
    public int getVersion()
    {
        return version;
    }

    @Override
    public void setVersion(int version)
    {
        this.version = version;
    }

    @Override
    public String toString()
    {
        final int[] flags = ProxyServiceSummary.getFlags();
        String result;
        {
            StringBuilder builder = new StringBuilder().append(LABELS[7]).append(id).append('\'').append(LABELS[12]).append(localAddress).append(LABELS[3]).append(remoteDescriptor).append(LABELS[9]).append(clusterName).append('\'').append(LABELS[8]).append(clientProtocol).append(LABELS[0]).append(clientProtocolAlias).append('\'').append(LABELS[10]).append(serverProtocol).append(LABELS[14]).append(serverProtocolAlias).append('\'').append(LABELS[15]).append(keyAlias).append('\'').append(LABELS[2]).append(connectionDelegationRequired).append(LABELS[13]).append(fipsModeRequired).append(LABELS[6]).append(ftpData).append(LABELS[5]).append(httpData).append(LABELS[11]).append(rawData).append(LABELS[1]).append(udpData).append(LABELS[4]).append(version).append('}');
            result = builder.toString();
            if (flags != null)
                Parameters.setFlags(new int[4]);
        }
        return result;
    }

    private static final String[] LABELS;

    static
    {
        // Labels are stored encoded as length-prefixed segments in two strings, each with its own key
        final String[] code = new String[16];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        int segmentLength = '\u0017';
        int key = 89;
        boolean lastPart = false;
        int index = -1;
        while (true)
        {
            index++;
            code[count++] = decode(encoded.substring(index, index + segmentLength), key);
            index += segmentLength;
            if (index < length)
            {
                segmentLength = encoded.charAt(index);
                continue;
            }
            if (lastPart)
            {
                break;
            }
            encoded = "";
            length = encoded.length();
            segmentLength = '\u0017';
            key = 14;
            index = -1;
            lastPart = true;
        }
        LABELS = code;
    }

    private static String decode(String part, int key)
    {
        char[] chars = part.toCharArray();
        int i = 0;
        do
        {
            int mask;
            switch (i % 7)
            {
                case 0:
                    mask = 2;
                    break;
                case 1:
                    mask = 82;
                    break;
                case 2:
                    mask = 10;
                    break;
                case 3:
                    mask = 61;
                    break;
                case 4:
                    mask = 127;
                    break;
                case 5:
                    mask = 120;
                    break;
                default:
                    mask = 12;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        }
        while (i < chars.length);
        return new String(chars).intern();
    }

}
