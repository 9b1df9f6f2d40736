package com.elrorio.inet.gateway.operation.log;

import com.elrorio.util.Internal;
import com.elrorio.util.Preconditions;
import com.elrorio.util.TimeUtil;

@Internal
public class LogRecord {
    private String id;
    private long date;
    private String serverHost;
    private Integer serverPort;
    private String clientHost;
    private Integer clientPort;
    private String username;
    private String clientRequest;
    private String clientMessage;
    private String serverStatus;
    private String serverMessage;
    private Long inboundBytes;
    private Long outboundBytes;

    public LogRecord(String id, long date, String serverHost, Integer serverPort, String clientHost, Integer clientPort, String username, String clientRequest, String clientMessage, String serverStatus, String serverMessage, Long inboundBytes, Long outboundBytes) {
        this.id = id;
        this.date = date;
        this.serverHost = serverHost;
        this.serverPort = serverPort;
        this.clientHost = clientHost;
        this.clientPort = clientPort;
        this.username = username;
        this.clientRequest = clientRequest;
        this.clientMessage = clientMessage;
        this.serverStatus = serverStatus;
        this.serverMessage = serverMessage;
        this.inboundBytes = inboundBytes;
        this.outboundBytes = outboundBytes;
    }

    public LogRecord() {
        this.date = TimeUtil.now();
    }

    public LogRecord(LogRecord other) {
        this(other.id, other.date, other.serverHost, other.serverPort, other.clientHost, other.clientPort, other.username, other.clientRequest, other.clientMessage, other.serverStatus, other.serverMessage, other.inboundBytes, other.outboundBytes);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getServerHost() {
        return serverHost;
    }

    public void setServerHost(String serverHost) {
        this.serverHost = serverHost;
    }

    public Integer getServerPort() {
        return serverPort;
    }

    public void setServerPort(Integer serverPort) {
        this.serverPort = serverPort;
    }

    public String getClientHost() {
        return clientHost;
    }

    public void setClientHost(String clientHost) {
        this.clientHost = clientHost;
    }

    public Integer getClientPort() {
        return clientPort;
    }

    public void setClientPort(Integer clientPort) {
        this.clientPort = clientPort;
    }

    public String getClientRequest() {
        return clientRequest;
    }

    public void setClientRequest(String clientRequest) {
        this.clientRequest = clientRequest;
    }

    public String getClientMessage() {
        return clientMessage;
    }

    public void setClientMessage(String clientMessage) {
        this.clientMessage = clientMessage;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getServerStatus() {
        return serverStatus;
    }

    public void setServerStatus(String serverStatus) {
        this.serverStatus = serverStatus;
    }

    public String getServerMessage() {
        return serverMessage;
    }

    public void setServerMessage(String serverMessage) {
        this.serverMessage = serverMessage;
    }

    public Long getInboundBytes() {
        return inboundBytes;
    }

    public void setInboundBytes(Long inboundBytes) {
        this.inboundBytes = inboundBytes;
    }

    public Long getOutboundBytes() {
        return outboundBytes;
    }

    public void setOutboundBytes(Long outboundBytes) {
        this.outboundBytes = outboundBytes;
    }

    @Override
    public String toString() {
        String tag = LogServiceConfiguration.getTag();
        String ret = STRINGS[9] + id + '\'' + STRINGS[5] + date + STRINGS[10] + serverHost + '\'' + STRINGS[11] + serverPort + STRINGS[1] + clientHost + '\'' + STRINGS[7] + clientPort + STRINGS[2] + username + '\'' + STRINGS[3] + clientRequest + '\'' + STRINGS[4] + clientMessage + '\'' + STRINGS[0] + serverStatus + '\'' + STRINGS[12] + serverMessage + '\'' + STRINGS[8] + inboundBytes + STRINGS[6] + outboundBytes + '}';
        if (tag != null) {
            Preconditions.setEnabled(Preconditions.isDisabled());
        }
        return ret;
    }

    private static final String[] STRINGS;

    // Unpacks the encoded string table used by toString.
    static {
        String[] strings = new String[13];
        int count = 0;
        count = unpack(strings, count, "", 16, 48);
        unpack(strings, count, "", 13, 43);
        STRINGS = strings;
    }

    // Each packed segment is preceded by a char holding its length; the first length is given.
    private static int unpack(String[] target, int index, String packed, int firstLength, int key) {
        int length = firstLength;
        int position = -1;
        while (true) {
            position++;
            target[index++] = decode(packed.substring(position, position + length), key);
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
        }
    }

    private static String decode(String value, int key) {
        char[] chars = value.toCharArray();
        int position = 0;
        do {
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 114;
                    break;
                case 1:
                    mask = 66;
                    break;
                case 2:
                    mask = 76;
                    break;
                case 3:
                    mask = 50;
                    break;
                case 4:
                    mask = 6;
                    break;
                case 5:
                    mask = 11;
                    break;
                default:
                    mask = 78;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (key ^ mask));
            position++;
        } while (position < chars.length);
        return new String(chars).intern();
    }

}
