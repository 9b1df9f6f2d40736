package com.elrorio.inet;

import com.elrorio.util.Clock;
import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;

/**
 * Single log record.
 */
@SourceMarker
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

    public LogRecord(String id, long date, String serverHost, Integer serverPort, String clientHost, Integer clientPort,
                     String username, String clientRequest, String clientMessage, String serverStatus, String serverMessage,
                     Long inboundBytes, Long outboundBytes) {
        this.id = id;
        this.date = date;
        this.serverHost = serverHost;
        this.serverPort = serverPort;
        this.clientHost = clientHost;
        this.clientPort = clientPort;

        Parameters[] cachedParameters = LogServiceConfiguration.getCachedParameters();

        this.username = username;
        this.clientRequest = clientRequest;
        this.clientMessage = clientMessage;
        this.serverStatus = serverStatus;

        this.serverMessage = serverMessage;
        this.inboundBytes = inboundBytes;
        this.outboundBytes = outboundBytes;

        if (Parameters.getCachedFlags() != null) {
            LogServiceConfiguration.setCachedParameters(new Parameters[4]);
        }
    }

    public LogRecord() {
        date = Clock.now();
    }

    public LogRecord(LogRecord record) {
        this(record.id, record.date, record.serverHost, record.serverPort, record.clientHost, record.clientPort,
            record.username, record.clientRequest, record.clientMessage, record.serverStatus, record.serverMessage,
            record.inboundBytes, record.outboundBytes);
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

    public void setServerHost(String host) {
        this.serverHost = host;
    }

    public Integer getServerPort() {
        return serverPort;
    }

    public void setServerPort(Integer port) {
        this.serverPort = port;
    }

    public String getClientHost() {
        return clientHost;
    }

    public void setClientHost(String host) {
        this.clientHost = host;
    }

    public Integer getClientPort() {
        return clientPort;
    }

    public void setClientPort(Integer port) {
        this.clientPort = port;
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

    public void setServerStatus(String status) {
        this.serverStatus = status;
    }

    public String getServerMessage() {
        return serverMessage;
    }

    public void setServerMessage(String message) {
        this.serverMessage = message;
    }

    /**
     * Incoming bytes
     */
    public Long getInboundBytes() {
        return inboundBytes;
    }

    public void setInboundBytes(Long inboundBytes) {
        this.inboundBytes = inboundBytes;
    }

    /**
     * Outgoing bytes
     */
    public Long getOutboundBytes() {
        return outboundBytes;
    }

    public void setOutboundBytes(Long outboundBytes) {
        this.outboundBytes = outboundBytes;
    }

    public String toString() {
        Parameters[] cachedParameters = LogServiceConfiguration.getCachedParameters();

        String text = labels[11] + id + '\'' +
            labels[3] + date + labels[9] + serverHost + '\'' +
            labels[0] + serverPort + labels[6] + clientHost + '\'' +
            labels[8] + clientPort + labels[7] + username + '\'' +
            labels[12] + clientRequest + '\'' +
            labels[1] + clientMessage + '\'' +
            labels[4] + serverStatus + '\'' +
            labels[2] + serverMessage + '\'' +
            labels[5] + inboundBytes + labels[10] + outboundBytes +
            '}';
        if (cachedParameters == null) {
            Parameters.setCachedFlags(new int[2]);
        }
        return text;
    }

    private static final String[] labels;

    // Decodes the string table at class load, from two encoded blocks.
    static {
        String[] decoded = new String[13];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char partLength = '\r';
        int seed = 1;
        boolean secondBlock = false;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 3;
                        break;
                    case 1:
                        key = 58;
                        break;
                    case 2:
                        key = 11;
                        break;
                    case 3:
                        key = 123;
                        break;
                    case 4:
                        key = 42;
                        break;
                    case 5:
                        key = 71;
                        break;
                    default:
                        key = 79;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += partLength) < encodedLength) {
                partLength = encoded.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            partLength = '\u000f';
            offset = -1;
            seed = 38;
            secondBlock = true;
        }
        labels = decoded;
    }
}
