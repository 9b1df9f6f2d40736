package com.elrorio.inet.gateway.operation.log;

import com.elrorio.util.Clock;
import com.elrorio.util.Internal;
import com.elrorio.util.Preconditions;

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
    private static final String[] STRINGS;

    // Decodes the string table used by toString.
    static {
        String[] strings = new String[13];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0010';
        int key = 44;
        boolean lastPart = false;
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 7;
                        break;
                    case 1:
                        mask = 7;
                        break;
                    case 2:
                        mask = 81;
                        break;
                    case 3:
                        mask = 84;
                        break;
                    case 4:
                        mask = 115;
                        break;
                    case 5:
                        mask = 118;
                        break;
                    default:
                        mask = 28;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\u000f';
            key = 48;
            lastPart = true;
            position = -1;
        }
        STRINGS = strings;
    }

    public LogRecord(String id,
                     long date,
                     String serverHost,
                     Integer serverPort,
                     String clientHost,
                     Integer clientPort,
                     String username,
                     String clientRequest,
                     String clientMessage,
                     String serverStatus,
                     String serverMessage,
                     Long inboundBytes,
                     Long outboundBytes) {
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
        this.date = Clock.currentTime();
    }

    public LogRecord(LogRecord record) {
        this(record.id,
                record.date,
                record.serverHost,
                record.serverPort,
                record.clientHost,
                record.clientPort,
                record.username,
                record.clientRequest,
                record.clientMessage,
                record.serverStatus,
                record.serverMessage,
                record.inboundBytes,
                record.outboundBytes);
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
        boolean disabled = LogServiceConfiguration.isDisabled();
        String[] strings = STRINGS;
        String result = new StringBuilder()
                .append(strings[5])
                .append(id).append('\'')
                .append(strings[1])
                .append(date)
                .append(strings[3])
                .append(serverHost).append('\'')
                .append(strings[6])
                .append(serverPort)
                .append(strings[7])
                .append(clientHost)
                .append('\'')
                .append(strings[2])
                .append(clientPort)
                .append(strings[4])
                .append(username)
                .append('\'')
                .append(strings[8])
                .append(clientRequest)
                .append('\'')
                .append(strings[12])
                .append(clientMessage)
                .append('\'')
                .append(strings[9])
                .append(serverStatus).append('\'')
                .append(strings[10])
                .append(serverMessage).append('\'')
                .append(strings[11])
                .append(inboundBytes)
                .append(strings[0])
                .append(outboundBytes)
                .append('}')
                .toString();
        if (disabled) {
            Preconditions.consume(new int[5]);
        }
        return result;
    }
}
