package com.elrorio.inet.filetransfer;

import com.elrorio.util.ComponentAnnotation;

import java.io.Serializable;

@ComponentAnnotation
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
    private static final String[] labels;

    // Decodes the packed label strings used by toString.
    static {
        String[] decoded = new String[16];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 16;
        int key = 34;
        boolean secondPart = false;
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 18;
                        break;
                    case 1:
                        mask = 6;
                        break;
                    case 2:
                        mask = 87;
                        break;
                    case 3:
                        mask = 110;
                        break;
                    case 4:
                        mask = 108;
                        break;
                    case 5:
                        mask = 109;
                        break;
                    default:
                        mask = 113;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = 17;
            position = -1;
            key = 113;
            secondPart = true;
        }
        labels = decoded;
    }

    public LogRecord(String id, long date, String applicationInstanceId, String domainName, String serverIp,
                     Integer serverPort, String clientIp, Integer clientPort, String sessionId, String username,
                     String clientRequest, String clientMessage, String serverStatus, String serverMessage,
                     Long inboundBytes, Long outboundBytes) {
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

    public LogRecord() {}

    public LogRecord(LogRecord another) {
        this(another.id, another.date, another.applicationInstanceId, another.domainName, another.serverIp,
                another.serverPort, another.clientIp, another.clientPort, another.sessionId, another.username,
                another.clientRequest, another.clientMessage, another.serverStatus, another.serverMessage,
                another.inboundBytes, another.outboundBytes);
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
        this.serverPort = serverPort == null || serverPort != 0 ? serverPort : null;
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
        this.clientPort = clientPort == null || clientPort != 0 ? clientPort : null;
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
        this.inboundBytes = inboundBytes == null || inboundBytes != -1L ? inboundBytes : null;
    }

    public Long getOutboundBytes() {
        return outboundBytes;
    }

    public void setOutboundBytes(Long outboundBytes) {
        this.outboundBytes = outboundBytes == null || outboundBytes != -1L ? outboundBytes : null;
    }

    public boolean serverStatusIs(String status) {
        return status.equalsIgnoreCase(serverStatus);
    }

    @Override
    public String toString() {
        return labels[13] + id + '\'' +
                labels[1] + date +
                labels[6] + applicationInstanceId + '\'' +
                labels[3] + domainName + '\'' +
                labels[12] + serverIp + '\'' +
                labels[2] + serverPort +
                labels[15] + clientIp + '\'' +
                labels[8] + clientPort +
                labels[10] + sessionId + '\'' +
                labels[5] + username + '\'' +
                labels[7] + clientRequest + '\'' +
                labels[14] + clientMessage + '\'' +
                labels[0] + serverStatus + '\'' +
                labels[11] + serverMessage + '\'' +
                labels[9] + inboundBytes +
                labels[4] + outboundBytes +
                '}';
    }
}
