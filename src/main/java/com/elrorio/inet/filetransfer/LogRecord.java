package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;

import java.util.Date;

public final class LogRecord {
    public static final int UNKNOWN_PORT = 0;
    public static final long UNKNOWN_BYTES = -1L;
    private long id;
    private Date date;
    private String serverIP;
    private int serverPort;
    private String clientIP;
    private int clientPort;
    private String username;
    private String clientRequest;
    private String clientMessage;
    private String serverStatus;
    private String serverMessage;
    private long inboundBytes;
    private long outboundBytes;
    public static boolean enabled;
    private static final String[] literals = new String[]{decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare(""))};

    public LogRecord(long id, Date date, String serverIP, int serverPort, String clientIP, int clientPort, String username, String clientRequest, String clientMessage, String serverStatus, String serverMessage, long inboundBytes, long outboundBytes) {
        this.id = id;
        this.date = date;
        this.serverIP = serverIP;
        this.serverPort = serverPort;
        this.clientIP = clientIP;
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
        this.date = new Date();
        this.serverPort = this.clientPort = 0;
        this.inboundBytes = this.outboundBytes = -1L;
    }

    public LogRecord(LogRecord logRecord) {
        this.date = logRecord.date;
        this.serverIP = logRecord.serverIP;
        this.serverPort = logRecord.serverPort;
        this.clientIP = logRecord.clientIP;
        this.clientPort = logRecord.clientPort;
        this.username = logRecord.username;
        this.clientRequest = logRecord.clientRequest;
        this.clientMessage = logRecord.clientMessage;
        this.serverStatus = logRecord.serverStatus;
        this.serverMessage = logRecord.serverMessage;
        this.inboundBytes = logRecord.inboundBytes;
        this.outboundBytes = logRecord.outboundBytes;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Date getDate() {
        return this.date;
    }

    public void setDate(Date date) {
        Assert.notNull(date);
        this.date = date;
    }

    public String getServerIP() {
        return this.serverIP;
    }

    public void setServerIP(String serverIP) {
        this.serverIP = serverIP;
    }

    public int getServerPort() {
        return this.serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public boolean serverPortSet() {
        return this.serverPort != 0;
    }

    public String getClientIP() {
        return this.clientIP;
    }

    public void setClientIP(String clientIP) {
        this.clientIP = clientIP;
    }

    public int getClientPort() {
        return this.clientPort;
    }

    public void setClientPort(int clientPort) {
        this.clientPort = clientPort;
    }

    public boolean clientPortSet() {
        return this.clientPort != 0;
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

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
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

    public long getInboundBytes() {
        return this.inboundBytes;
    }

    public void setInboundBytes(long inboundBytes) {
        this.inboundBytes = inboundBytes;
    }

    public long getOutboundBytes() {
        return this.outboundBytes;
    }

    public void setOutboundBytes(long outboundBytes) {
        this.outboundBytes = outboundBytes;
    }

    public boolean serverStatusEquals(String status) {
        return status.equalsIgnoreCase(this.serverStatus);
    }

    public boolean hasServerMessage() {
        return this.serverMessage != null;
    }

    public boolean inboundBytesSet() {
        return this.inboundBytes != -1;
    }

    public boolean outboundBytesSet() {
        return this.outboundBytes != -1;
    }

    public String toString() {
        return literals[0] + this.id + literals[10] + this.date + literals[12] + this.serverIP + '\'' + literals[8] + this.serverPort + literals[11] + this.clientIP + '\'' + literals[3] + this.clientPort + literals[7] + this.username + '\'' + literals[2] + this.clientRequest + '\'' + literals[4] + this.clientMessage + '\'' + literals[5] + this.serverStatus + '\'' + literals[1] + this.serverMessage + '\'' + literals[9] + this.inboundBytes + literals[6] + this.outboundBytes + '}';
    }

    // First step of decoding an obfuscated literal: single-character strings get an extra XOR.
    private static char[] prepare(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            int index = 0;
            int first = chars[index];
            byte key = 123;
            char mixed = (char)(first ^ key);
            chars[index] = mixed;
        }

        return chars;
    }

    // Second step: XORs every character with a five-entry rotating key and interns the result.
    private static String decode(char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        int i = 0;

        while(length > i) {
            int index = i;
            char c = buffer[index];
            byte key;
            switch(i % 5) {
                case 0:
                    key = 30;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 77;
                    break;
                case 3:
                    key = 109;
                    break;
                case 4:
                default:
                    key = 123;
            }

            char mixed = (char)(c ^ key);
            buffer[index] = mixed;
            ++i;
        }

        return (new String(buffer)).intern();
    }
}
