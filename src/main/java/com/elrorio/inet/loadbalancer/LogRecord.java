package com.elrorio.inet.loadbalancer;

public class LogRecord {

    public static final int UNKNOWN_PORT = 0;
    public static final long UNKNOWN_BYTES = -1;

    private long id;
    private long date;
    private String serverAddress;
    private int serverPort;
    private String clientAddress;
    private int clientPort;
    private String username;
    private String clientRequest;
    private String clientMessage;
    private String serverStatus;
    private String serverMessage;
    private long inboundBytes;
    private long outboundBytes;

    public LogRecord() {
        date = System.currentTimeMillis();
        clientPort = UNKNOWN_PORT;
        serverPort = UNKNOWN_PORT;
        inboundBytes = UNKNOWN_BYTES;
        outboundBytes = UNKNOWN_BYTES;
    }

    public LogRecord(LogRecord record) {
        date = record.date;
        serverAddress = record.serverAddress;
        serverPort = record.serverPort;
        clientAddress = record.clientAddress;
        clientPort = record.clientPort;
        username = record.username;
        clientRequest = record.clientRequest;
        clientMessage = record.clientMessage;
        serverStatus = record.serverStatus;
        serverMessage = record.serverMessage;
        inboundBytes = record.inboundBytes;
        outboundBytes = record.outboundBytes;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public int getServerPort() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public String getClientAddress() {
        return clientAddress;
    }

    public void setClientAddress(String clientAddress) {
        this.clientAddress = clientAddress;
    }

    public int getClientPort() {
        return clientPort;
    }

    public void setClientPort(int clientPort) {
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

    public long getInboundBytes() {
        return inboundBytes;
    }

    public void setInboundBytes(long inboundBytes) {
        this.inboundBytes = inboundBytes;
    }

    public long getOutboundBytes() {
        return outboundBytes;
    }

    public void setOutboundBytes(long outboundBytes) {
        this.outboundBytes = outboundBytes;
    }

    @Override
    public String toString() {
        return
                encodedStrings[8] + id +
                encodedStrings[6] + date +
                encodedStrings[5] + serverAddress + '\'' +
                encodedStrings[1] + serverPort +
                encodedStrings[10] + clientAddress + '\'' +
                encodedStrings[4] + clientPort +
                encodedStrings[11] + username + '\'' +
                encodedStrings[7] + clientRequest + '\'' +
                encodedStrings[2] + clientMessage + '\'' +
                encodedStrings[0] + serverStatus + '\'' +
                encodedStrings[3] + serverMessage + '\'' +
                encodedStrings[12] + inboundBytes +
                encodedStrings[9] + outboundBytes + "";
    }


    private static final String[] encodedStrings = {
        decodeStrings(toCharsForDecoding("")),
        decodeStrings(toCharsForDecoding("")),
        decodeStrings(toCharsForDecoding("")),
        decodeStrings(toCharsForDecoding("")),
        decodeStrings(toCharsForDecoding("")),
        decodeStrings(toCharsForDecoding("")),
        decodeStrings(toCharsForDecoding("")),
        decodeStrings(toCharsForDecoding("")),
        decodeStrings(toCharsForDecoding("")),
        decodeStrings(toCharsForDecoding("")),
        decodeStrings(toCharsForDecoding("")),
        decodeStrings(toCharsForDecoding("")),
        decodeStrings(toCharsForDecoding(""))
    };


    private static char[] toCharsForDecoding(String str) {
        char[] chrs = str.toCharArray();
        if (chrs.length < 2) {
            chrs[0] ^= 42;
        }
        return chrs;
    }

    private static String decodeStrings(char[] str) {
        for (int i = 0, n = str.length; i < n; i++) str[i] ^= (new int[]{77, 28, 115, 72, 42})[i % 5];
        return new String(str).intern();
    }
}
