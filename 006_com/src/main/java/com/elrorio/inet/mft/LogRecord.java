package com.elrorio.inet.mft;

import com.elrorio.util.ApplicationMarker;

import java.io.Serializable;

@ApplicationMarker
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

    public LogRecord(String id, long date, String applicationInstanceId, String domainName, String serverIp, Integer serverPort, String clientIp, Integer clientPort, String sessionId, String username, String clientRequest,
                     String clientMessage, String serverStatus, String serverMessage, Long inboundBytes, Long outboundBytes) {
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

    public LogRecord(LogRecord recordToCopy) {
        this(recordToCopy.id, recordToCopy.date, recordToCopy.applicationInstanceId, recordToCopy.domainName, recordToCopy.serverIp, recordToCopy.serverPort, recordToCopy.clientIp, recordToCopy.clientPort, recordToCopy.sessionId,
            recordToCopy.username, recordToCopy.clientRequest, recordToCopy.clientMessage, recordToCopy.serverStatus, recordToCopy.serverMessage, recordToCopy.inboundBytes, recordToCopy.outboundBytes);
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

    public String getApplicationInstanceId() {
        return applicationInstanceId;
    }

    public void setApplicationInstanceId(String applicationInstanceId) {
        this.applicationInstanceId = applicationInstanceId;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public Integer getServerPort() {
        return serverPort;
    }

    public void setServerPort(Integer serverPort) {
        this.serverPort = serverPort != null && serverPort == 0 ? null : serverPort;
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public Integer getClientPort() {
        return clientPort;
    }

    public void setClientPort(Integer clientPort) {
        this.clientPort = clientPort != null && clientPort == 0 ? null : clientPort;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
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
        this.inboundBytes = inboundBytes != null && inboundBytes == -1 ? null : inboundBytes;
    }

    public Long getOutboundBytes() {
        return outboundBytes;
    }

    public void setOutboundBytes(Long outboundBytes) {
        this.outboundBytes = outboundBytes != null && outboundBytes == -1 ? null : outboundBytes;
    }

    public boolean serverStatusIs(String status) {
        return status.equalsIgnoreCase(serverStatus);
    }

    @Override public String toString() {
        return logStrings[11] + id + '\'' + logStrings[7] + date + logStrings[3] + applicationInstanceId + '\'' + logStrings[12] + domainName + '\'' + logStrings[0] + serverIp + '\'' + logStrings[15] + serverPort + logStrings[14]
            + clientIp + '\'' + logStrings[4] + clientPort + logStrings[8] + sessionId + '\'' + logStrings[1] + username + '\'' + logStrings[5] + clientRequest + '\''
            + logStrings[10] + clientMessage + '\'' + logStrings[6] + serverStatus + '\'' + logStrings[2] + serverMessage + '\''
            + logStrings[13] + inboundBytes + logStrings[9] + outboundBytes + '}';
    }

    private static final String[] logStrings;

    // Decodes the packed string table in two passes with different keys.
    static {
        String[] strings = new String[16];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\f';
        int position = -1;
        int key = 11;
        boolean secondPass = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                case 0:
                    mask = 24;
                    break;
                case 1:
                    mask = 54;
                    break;
                case 2:
                    mask = 19;
                    break;
                case 3:
                    mask = 17;
                    break;
                case 4:
                    mask = 10;
                    break;
                case 5:
                    mask = 54;
                    break;
                default:
                    mask = 64;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPass) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\f';
            position = -1;
            key = 79;
            secondPass = true;
        }
        logStrings = strings;
    }
}
