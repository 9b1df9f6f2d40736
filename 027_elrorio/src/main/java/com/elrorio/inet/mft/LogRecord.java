package com.elrorio.inet.mft;

import com.elrorio.util.Assert;

import java.util.Date;

public final class LogRecord {
    public static final long UNKNOWN_BYTES = -1;
    public static final int UNKNOWN_PORT = 0;
    private String clientIP;
    private String clientMessage;
    private int clientPort;
    private Date date;
    private long id;
    private long inboundBytes;
    private long outboundBytes;
    public static int sequence;
    private static final String[] strings = {decrypt(toKeyChars("")), decrypt(toKeyChars("")), decrypt(toKeyChars("")), decrypt(toKeyChars("")), decrypt(toKeyChars("")), decrypt(toKeyChars("")), decrypt(toKeyChars("")), decrypt(toKeyChars("")), decrypt(toKeyChars("")), decrypt(toKeyChars("")), decrypt(toKeyChars("")), decrypt(toKeyChars("")), decrypt(toKeyChars(""))};
    private String serverIP;
    private int serverPort;
    private String username;
    private String clientRequest;
    private String serverStatus;
    private String serverMessage;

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
        this.clientPort = 0;
        this.serverPort = 0;
        this.inboundBytes = -1L;
        this.outboundBytes = -1L;
    }

    public LogRecord(LogRecord rhs) {
        this.date = rhs.date;
        this.serverIP = rhs.serverIP;
        this.serverPort = rhs.serverPort;
        this.clientIP = rhs.clientIP;
        this.clientPort = rhs.clientPort;
        this.username = rhs.username;
        this.clientRequest = rhs.clientRequest;
        this.clientMessage = rhs.clientMessage;
        this.serverStatus = rhs.serverStatus;
        this.serverMessage = rhs.serverMessage;
        this.inboundBytes = rhs.inboundBytes;
        this.outboundBytes = rhs.outboundBytes;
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

    public void setClientPort(int portNumber) {
        this.clientPort = portNumber;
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

    public boolean serverStatusEquals(String requiredStatus) {
        return requiredStatus.equalsIgnoreCase(this.serverStatus);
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

    @Override
    public String toString() {
        return strings[4] + this.id + strings[12] + this.date + strings[7] + this.serverIP + '\'' + strings[9] + this.serverPort + strings[11] + this.clientIP + '\'' + strings[10] + this.clientPort + strings[1] + this.username + '\'' + strings[8] + this.clientRequest + '\'' + strings[5] + this.clientMessage + '\'' + strings[0] + this.serverStatus + '\'' + strings[3] + this.serverMessage + '\'' + strings[6] + this.inboundBytes + strings[2] + this.outboundBytes + '}';
    }

    private static char[] toKeyChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 17);
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String decrypt(char[] chars) {
        int length;
        for (int i = 0; i < (length = (chars = chars).length); i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? (char) 17 : 'A' : 'Z' : '-' : '_'));
        }
        return new String(chars).intern();
    }
}
