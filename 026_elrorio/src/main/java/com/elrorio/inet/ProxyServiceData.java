package com.elrorio.inet;

import com.elrorio.util.ComponentAnnotation;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.TransportAddress;

@ComponentAnnotation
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
    private static final String[] TO_STRING_PARTS;

    // Decodes the string table used by toString()
    static {
        String[] decoded = new String[16];
        int count = 0;
        String encoded = "";
        int length = ""
                .length();
        char chunkLength = '\u001f';
        int pos = -1;
        outer: while (true) {
            int key = 102;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int modeCopy = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int keyCopy = key;
                int checkEnd;
                if (charCount <= 1) {
                    checkEnd = 0;
                } else {
                    checkEnd = 1;
                }
                while (true) {
                    if (checkEnd != 0) {
                        int savedLimit = limit;
                        char[] savedBuffer = buffer;
                        int savedKey = keyCopy;
                        limit = savedLimit;
                        if (savedLimit <= index) {
                            String value = new String(buffer).intern();
                            int endIndex = limit;
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((pos += chunkLength) < length) {
                                        chunkLength = encoded.charAt(pos);
                                        break;
                                    }
                                    TO_STRING_PARTS = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((pos += chunkLength) < length) {
                                        chunkLength = encoded.charAt(pos);
                                        continue outer;
                                    }
                                    encoded = "";
                                    length = "".length();
                                    chunkLength = '\u0011';
                                    pos = -1;
                                    break;
                            }
                            key = 65;
                            pos++;
                            chunk = encoded.substring(pos, pos + chunkLength);
                            mode = 0;
                            break;
                        }
                        checkEnd = 0;
                        continue;
                    }
                    int xorKey = keyCopy;
                    char[] target = buffer;
                    int position = index;
                    while (true) {
                        char[] out = target;
                        int outIndex = position;
                        int baseKey = xorKey;
                        char ch = target[position];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 85;
                                break;
                            case 1:
                                salt = 109;
                                break;
                            case 2:
                                salt = 122;
                                break;
                            case 3:
                                salt = 25;
                                break;
                            case 4:
                                salt = 46;
                                break;
                            case 5:
                                salt = 111;
                                break;
                            default:
                                salt = 100;
                                break;
                        }
                        out[outIndex] = (char) (ch ^ (baseKey ^ salt));
                        index++;
                        if (keyCopy != 0) {
                            checkEnd = 1;
                            break;
                        }
                        xorKey = keyCopy;
                        target = buffer;
                        position = keyCopy;
                    }
                }
            }
        }
    }
    
    public ProxyServiceData(String id, TransportAddress localAddress, 
                            ConnectionDescriptor remoteDescriptor, String clusterName, Protocol clientProtocol, String clientProtocolAlias, 
                            Protocol serverProtocol, String serverProtocolAlias, String keyAlias,
                            boolean connectionDelegationRequired, boolean fipsModeRequired, FtpData ftpData, HttpData httpData, RawData rawData,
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

    public ProxyServiceData(ProxyServiceData original) {
        this(original.id,
             original.localAddress,
             original.remoteDescriptor == null ? null : new ConnectionDescriptor(original.remoteDescriptor),
             original.clusterName,
             original.clientProtocol,
             original.clientProtocolAlias,
             original.serverProtocol,
             original.serverProtocolAlias,
             original.keyAlias,
             original.connectionDelegationRequired,
             original.fipsModeRequired,
             original.ftpData == null ? null : new FtpData(original.ftpData),
             original.httpData == null ? null : new HttpData(original.httpData),
             original.rawData == null ? null : new RawData(original.rawData),
             original.udpData == null ? null : new UdpData(original.udpData),
             original.version);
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
        int flag = ProxyServiceSummary.getFlag();
        StringBuilder builder = new StringBuilder();
        String[] parts = ProxyServiceData.TO_STRING_PARTS;
        String result = builder.append(parts[10]).append(id).append('\'').append(parts[1]).append(localAddress).append(parts[12])
                .append(remoteDescriptor).append(parts[5]).append(clusterName).append('\'').append(parts[11])
                .append(clientProtocol).append(parts[7]).append(clientProtocolAlias).append('\'').append(parts[14])
                .append(serverProtocol).append(parts[3]).append(serverProtocolAlias).append('\'').append(parts[13])
                .append(keyAlias).append('\'').append(parts[0]).append(connectionDelegationRequired).append(parts[6])
                .append(fipsModeRequired).append(parts[4]).append(ftpData).append(parts[9]).append(httpData).append(parts[8])
                .append(rawData).append(parts[15]).append(udpData).append(parts[2]).append(version).append('}').toString();
        if (flag != 0) {
            Parameters.setStringFlags(new String[4]);
        }
        return result;
    }
}
