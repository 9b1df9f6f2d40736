package com.elrorio.inet.mft;

import com.elrorio.util.ClassMarker;

import java.io.Serializable;

@ClassMarker
public class LogRecord implements Serializable {
    private String id;
    private long date;
    private String applicationInstanceId;
    private String domainName;
    private String serverIp;
    private Integer serverPort;
    private String clientIp;
    private Integer clientPort;
    private String sessionId;
    private String username;
    private String clientRequest;
    private String clientMessage;
    private String serverStatus;
    private String serverMessage;
    private Long inboundBytes;
    private Long outboundBytes;

    public LogRecord(String id, long date, String applicationInstanceId, String domainName, String serverIp, Integer serverPort, String clientIp, Integer clientPort, String sessionId, String username, String clientRequest, String clientMessage, String serverStatus, String serverMessage, Long inboundBytes, Long outboundBytes) {
        this.id = id;
        this.date = date;
        this.applicationInstanceId = applicationInstanceId;
        this.domainName = domainName;
        this.serverIp = serverIp;
        this.serverPort = serverPort;
        this.clientIp = clientIp;
        this.clientPort = clientPort;
        this.sessionId = sessionId;
        this.username = username;
        this.clientRequest = clientRequest;
        this.clientMessage = clientMessage;
        this.serverStatus = serverStatus;
        this.serverMessage = serverMessage;
        this.inboundBytes = inboundBytes;
        this.outboundBytes = outboundBytes;
    }

    public LogRecord() {
    }

    public LogRecord(LogRecord record) {
        this(record.id, record.date, record.applicationInstanceId, record.domainName, record.serverIp, record.serverPort, record.clientIp, record.clientPort, record.sessionId, record.username, record.clientRequest, record.clientMessage, record.serverStatus, record.serverMessage, record.inboundBytes, record.outboundBytes);
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getDate() {
        return this.date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getApplicationInstanceId() {
        return this.applicationInstanceId;
    }

    public void setApplicationInstanceId(String applicationInstanceId) {
        this.applicationInstanceId = applicationInstanceId;
    }

    public String getDomainName() {
        return this.domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public String getServerIp() {
        return this.serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public Integer getServerPort() {
        return this.serverPort;
    }

    public void setServerPort(Integer serverPort) {
        this.serverPort = serverPort != null && serverPort == 0 ? null : serverPort;
    }

    public String getClientIp() {
        return this.clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public Integer getClientPort() {
        return this.clientPort;
    }

    public void setClientPort(Integer clientPort) {
        this.clientPort = clientPort != null && clientPort == 0 ? null : clientPort;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getClientRequest() {
        return this.clientRequest;
    }

    public void setClientRequest(String clientRequest) {
        this.clientRequest = clientRequest;
    }

    public String getClientMessage() {
        return this.clientMessage;
    }

    public void setClientMessage(String clientMessage) {
        this.clientMessage = clientMessage;
    }

    public String getServerStatus() {
        return this.serverStatus;
    }

    public void setServerStatus(String serverStatus) {
        this.serverStatus = serverStatus;
    }

    public String getServerMessage() {
        return this.serverMessage;
    }

    public void setServerMessage(String serverMessage) {
        this.serverMessage = serverMessage;
    }

    public Long getInboundBytes() {
        return this.inboundBytes;
    }

    public void setInboundBytes(Long inboundBytes) {
        this.inboundBytes = inboundBytes != null && inboundBytes == -1L ? null : inboundBytes;
    }

    public Long getOutboundBytes() {
        return this.outboundBytes;
    }

    public void setOutboundBytes(Long outboundBytes) {
        this.outboundBytes = outboundBytes != null && outboundBytes == -1L ? null : outboundBytes;
    }

    public boolean serverStatusIs(String status) {
        return status.equalsIgnoreCase(this.serverStatus);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        String[] strings = labels;
        return builder.append(strings[5]).append(this.id).append('\'').append(strings[3]).append(this.date).append(strings[13]).append(this.applicationInstanceId).append('\'').append(strings[7]).append(this.domainName).append('\'').append(strings[15]).append(this.serverIp).append('\'').append(strings[0]).append(this.serverPort).append(strings[8]).append(this.clientIp).append('\'').append(strings[11]).append(this.clientPort).append(strings[9]).append(this.sessionId).append('\'').append(strings[1]).append(this.username).append('\'').append(strings[14]).append(this.clientRequest).append('\'').append(strings[2]).append(this.clientMessage).append('\'').append(strings[10]).append(this.serverStatus).append('\'').append(strings[6]).append(this.serverMessage).append('\'').append(strings[12]).append(this.inboundBytes).append(strings[4]).append(this.outboundBytes).append('}').toString();
    }

    private static final String[] labels;

    // Decodes the string table from two encoded parts; each chunk is prefixed by its length.
    static {
        String[] decoded = new String[16];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\r';
        int position = -1;
        int key = 95;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 49;
                        break;
                    case 1:
                        mask = 94;
                        break;
                    case 2:
                        mask = 99;
                        break;
                    case 3:
                        mask = 53;
                        break;
                    case 4:
                        mask = 49;
                        break;
                    case 5:
                        mask = 84;
                        break;
                    default:
                        mask = 64;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u0011';
            position = -1;
            key = 83;
            secondPart = true;
        }
        labels = decoded;
    }
}
