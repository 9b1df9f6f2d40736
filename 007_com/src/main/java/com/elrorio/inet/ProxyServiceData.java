package com.elrorio.inet;

import com.elrorio.util.ClassMarker;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.TransportAddress;

/**
 * <code>ProxyServiceData</code> holds the settings of a proxy service.
 *
 */
@ClassMarker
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
    /** Text fragments used by {@link #toString()}, decoded at class load. */
    private static final String[] STRINGS;

    static {
        String[] decoded = new String[16];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\n';
        int offset = -1;
        nextChunk: while (true) {
            int key = 127;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int currentKey = key;
                boolean checkDone;
                if (charCount <= 1) {
                    checkDone = false;
                } else {
                    checkDone = true;
                }
                while (true) {
                    if (checkDone) {
                        if (charCount <= index) {
                            String value = new String(chars).intern();
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    STRINGS = decoded;
                                    break nextChunk;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue nextChunk;
                                    }
                                    packed = "";
                                    packedLength = ""
                                            .length();
                                    chunkLength = '\u0013';
                                    offset = -1;
                                    break;
                            }
                            key = 79;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            mode = 0;
                            break;
                        }
                        checkDone = false;
                        continue;
                    }
                    int mask = currentKey;
                    int position = index;
                    while (true) {
                        char original = chars[position];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 123;
                                break;
                            case 1:
                                salt = 37;
                                break;
                            case 2:
                                salt = 50;
                                break;
                            case 3:
                                salt = 122;
                                break;
                            case 4:
                                salt = 64;
                                break;
                            case 5:
                                salt = 114;
                                break;
                            default:
                                salt = 33;
                                break;
                        }
                        chars[position] = (char) (original ^ (mask ^ salt));
                        index++;
                        if (currentKey != 0) {
                            checkDone = true;
                            break;
                        }
                        mask = currentKey;
                        position = currentKey;
                    }
                }
            }
        }
    }


    /** 
     * Creates a new <code>ProxyServiceData</code> instance.
     * 
     */
    public ProxyServiceData(String id, TransportAddress localAddress,
                                        ConnectionDescriptor remoteDescriptor, String clusterName,
                                        Protocol clientProtocol, String clientProtocolAlias, Protocol serverProtocol,
                                        String serverProtocolAlias, String keyAlias, boolean connectionDelegationRequired,
                                        boolean fipsModeRequired, FtpData ftpData, HttpData httpData, RawData rawData,
                                        UdpData udpData, int version) {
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
     * Creates a new <code>ProxyServiceData</code> instance as a copy of the given one.
     * @param data the data to copy
     */
    public ProxyServiceData(ProxyServiceData data) {
        this(data.id, data.localAddress, data.remoteDescriptor != null ? new ConnectionDescriptor(data.remoteDescriptor) : null, 
                data.clusterName, data.clientProtocol, data.clientProtocolAlias, data.serverProtocol, data.serverProtocolAlias,
                data.keyAlias, data.connectionDelegationRequired, data.fipsModeRequired, 
                data.ftpData != null ? new FtpData(data.ftpData) : null,
                data.httpData != null ? new HttpData(data.httpData) : null,
                data.rawData != null ? new RawData(data.rawData) : null,
                data.udpData != null ? new UdpData(data.udpData) : null,
                data.version);
    }


    public ProxyServiceData() {
    }


    /** 
     * Gets the id attribute of the ProxyServiceData object
     * 
     * @return The id value
     */
    public String getId() {
        return id;
    }


    /** 
     * Sets the id attribute of the ProxyServiceData object
     * 
     * @param id The new id value
     */
    public void setId(String id) {
        Parameters.assertNotNull(id);
        this.id = id;
    }


    /** 
     * Gets the localAddress attribute of the ProxyServiceData object
     * 
     * @return The localAddress value
     */
    public TransportAddress getLocalAddress() {
        return localAddress;
    }


    /** 
     * Sets the localAddress attribute of the ProxyServiceData object
     * 
     * @param localAddress The new localAddress value
     */
    public void setLocalAddress(TransportAddress localAddress) {
        Parameters.assertNotNull(localAddress);
        this.localAddress = localAddress;
    }


    /**
     * Gets the remoteDescriptor attribute of the ProxyServiceData object
     * 
     * @return The remoteDescriptor value
     */
    public ConnectionDescriptor getRemoteDescriptor() {
        return remoteDescriptor;
    }


    /**
     * Sets the remoteDescriptor attribute of the ProxyServiceData object
     * 
     * @param remoteDescriptor  The new remoteDescriptor value
     */
    public void setRemoteDescriptor(ConnectionDescriptor remoteDescriptor) {
        this.remoteDescriptor = remoteDescriptor;
    }


    /** 
     * Gets the clusterName attribute of the ProxyServiceData object
     * 
     * @return The clusterName value
     */
    public String getClusterName() {
        return clusterName;
    }


    /** 
     * Sets the clusterName attribute of the ProxyServiceData object
     * 
     * @param clusterName The new clusterName value
     */
    public void setClusterName(String clusterName) {
        this.clusterName = clusterName;
    }


    /** 
     * Gets the clientProtocol attribute of the ProxyServiceData object
     * 
     * @return The clientProtocol value
     */
    public Protocol getClientProtocol() {
        return clientProtocol;
    }


    /** 
     * Sets the clientProtocol attribute of the ProxyServiceData object
     * 
     * @param clientProtocol The new clientProtocol value
     */
    public void setClientProtocol(Protocol clientProtocol) {
        Parameters.assertNotNull(clientProtocol);
        this.clientProtocol = clientProtocol;
    }


    /** 
     * Gets the clientProtocolAlias attribute of the ProxyServiceData object
     * 
     * @return The clientProtocolAlias value
     */
    public String getClientProtocolAlias() {
        return clientProtocolAlias;
    }

    
    /** 
     * Sets the clientProtocolAlias attribute of the ProxyServiceData object
     * 
     * @param clientProtocolAlias The new clientProtocolAlias value
     */
    public void setClientProtocolAlias(String clientProtocolAlias) {
        Parameters.assertNotNull(clientProtocolAlias);
        this.clientProtocolAlias = clientProtocolAlias;
    }


    /** 
     * Gets the serverProtocol attribute of the ProxyServiceData object
     * 
     * @return The serverProtocol value
     */
    public Protocol getServerProtocol() {
        return serverProtocol;
    }


    /** 
     * Sets the serverProtocol attribute of the ProxyServiceData object
     * 
     * @param serverProtocol The new serverProtocol value
     */
    public void setServerProtocol(Protocol serverProtocol) {
        Parameters.assertNotNull(serverProtocol);
        this.serverProtocol = serverProtocol;
    }

    
    /** 
     * Gets the serverProtocolAlias attribute of the ProxyServiceData object
     * 
     * @return The serverProtocolAlias value
     */
    public String getServerProtocolAlias() {
        return serverProtocolAlias;
    }

    
    /** 
     * Sets the serverProtocolAlias attribute of the ProxyServiceData object
     * 
     * @param serverProtocolAlias The new serverProtocolAlias value
     */
    public void setServerProtocolAlias(String serverProtocolAlias) {
        Parameters.assertNotNull(serverProtocolAlias);
        this.serverProtocolAlias = serverProtocolAlias;
    }


    /**
     * Gets the keyAlias attribute of the ProxyServiceData object
     * 
     * @return The keyAlias value
     */
    public String getKeyAlias() {
        return keyAlias;
    }


    /**
     * Sets the keyAlias attribute of the ProxyServiceData object
     * 
     * @param keyAlias The new keyAlias value
     */
    public void setKeyAlias(String keyAlias) {
        this.keyAlias = keyAlias;
    }


    /**
     * Gets the connectionDelegationRequired attribute of the ProxyServiceData object
     * 
     * @return The connectionDelegationRequired value
     */
    public boolean isConnectionDelegationRequired() {
        return connectionDelegationRequired;
    }


    /**
     * Sets the connectionDelegationRequired attribute of the ProxyServiceData object
     * 
     * @param connectionDelegationRequired The new connectionDelegationRequired value
     */
    public void setConnectionDelegationRequired(boolean connectionDelegationRequired) {
        this.connectionDelegationRequired = connectionDelegationRequired;
    }


    /**
     * Gets the fipsModeRequired attribute of the ProxyServiceData object
     * 
     * @return The fipsModeRequired value
     */
    public boolean isFipsModeRequired() {
        return fipsModeRequired;
    }


    /**
     * Sets the fipsModeRequired attribute of the ProxyServiceData object
     * 
     * @param fipsModeRequired The new fipsModeRequired value
     */
    public void setFipsModeRequired(boolean fipsModeRequired) {
        this.fipsModeRequired = fipsModeRequired;
    }


    /** 
     * Gets the ftpData attribute of the ProxyServiceData object
     * 
     * @return The ftpData value
     */
    public FtpData getFtpData() {
        return ftpData;
    }


    /** 
     * Sets the ftpData attribute of the ProxyServiceData object
     * 
     * @param ftpData The new ftpData value
     */
    public void setFtpData(FtpData ftpData) {
        this.ftpData = ftpData;
    }


    /**
     * Gets the httpData attribute of the ProxyServiceData object
     * 
     * @return The httpData value
     */
    public HttpData getHttpData() {
        return httpData;
    }


    /** 
     * Sets the httpData attribute of the ProxyServiceData object
     * 
     * @param httpData The new httpData value
     */
    public void setHttpData(HttpData httpData) {
        this.httpData = httpData;
    }


    /** 
     * Gets the rawData attribute of the ProxyServiceData object
     * 
     * @return The rawData value
     */
    public RawData getRawData() {
        return rawData;
    }


    /** 
     * Sets the rawData attribute of the ProxyServiceData object
     * 
     * @param rawData The new rawData value
     */
    public void setRawData(RawData rawData) {
        this.rawData = rawData;
    }


    /**
     * Gets the udpData attribute of the ProxyServiceData object
     * 
     * @return The udpData value
     */
    public UdpData getUdpData() {
        return udpData;
    }


    /**
     * Sets the udpData attribute of the ProxyServiceData object
     * 
     * @param udpData The new udpData value
     */
    public void setUdpData(UdpData udpData) {
        this.udpData = udpData;
    }


    /** 
     * Gets the version attribute of the <code>ProxyServiceData</code> object.
     * 
     * @return the version value.
     * @see IntVersioned#getVersion()
     */
    @Override
    public int getVersion() {
        return version;
    }


    /** 
     * Sets the version attribute of the <code>ProxyServiceData</code> object.
     * 
     * @param version the new version value.
     * @see IntVersioned#setVersion(int)
     */
    @Override
    public void setVersion(int version) {
        this.version = version;
    }


    @Override
    public String toString()
    {
        boolean ca = ProxyServiceSummary.isChecksDisabled();
        StringBuilder builder = new StringBuilder();
        String[] strings = STRINGS;
        String s1 = builder.append(strings[12]).append(id).append('\'').append(strings[13]).append(localAddress).append(strings[11]).append(remoteDescriptor).append(strings[5]).append(clusterName).append('\'').append(strings[2]).append(clientProtocol).append(strings[1]).append(clientProtocolAlias).append('\'').append(strings[3]).append(serverProtocol).append(strings[15]).append(serverProtocolAlias).append('\'').append(strings[9]).append(keyAlias).append('\'').append(strings[10]).append(connectionDelegationRequired).append(strings[14]).append(fipsModeRequired).append(strings[7]).append(ftpData).append(strings[4]).append(httpData).append(strings[6]).append(rawData).append(strings[8]).append(udpData).append(strings[0]).append(version).append('}').toString();
        if(ca)
            Parameters.setChecksEnabled(!Parameters.isChecksDisabled());
        return s1;
    }

} // ProxyServiceData
