package com.elrorio.inet.managedtransfer;

import com.elrorio.util.Assert;

import java.util.Date;

public class LogRecord {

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
    public static boolean flag;

    private static final String[] labels = new String[] {
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars(""))
    };

    public LogRecord(long id, Date date, String serverIP, int serverPort, String clientIP, int clientPort, String username, String clientRequest,
                     String clientMessage, String serverStatus, String serverMessage, long inboundBytes, long outboundBytes) {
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
        date = new Date();
        clientPort = UNKNOWN_PORT;
        serverPort = UNKNOWN_PORT;
        inboundBytes = UNKNOWN_BYTES;
        outboundBytes = UNKNOWN_BYTES;
    }

    public LogRecord(LogRecord other) {
        this.date = other.date;
        this.serverIP = other.serverIP;
        this.serverPort = other.serverPort;
        this.clientIP = other.clientIP;
        this.clientPort = other.clientPort;
        this.username = other.username;
        this.clientRequest = other.clientRequest;
        this.clientMessage = other.clientMessage;
        this.serverStatus = other.serverStatus;
        this.serverMessage = other.serverMessage;
        this.inboundBytes = other.inboundBytes;
        this.outboundBytes = other.outboundBytes;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        Assert.notNull(date);
        this.date = date;
    }

    public String getServerIP() {
        return serverIP;
    }

    public void setServerIP(String serverIP) {
        this.serverIP = serverIP;
    }

    public int getServerPort() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public boolean serverPortSet() {
        return serverPort != UNKNOWN_PORT;
    }

    public String getClientIP() {
        return clientIP;
    }

    public void setClientIP(String clientIP) {
        this.clientIP = clientIP;
    }

    public int getClientPort() {
        return clientPort;
    }

    public void setClientPort(int clientPort) {
        this.clientPort = clientPort;
    }

    public boolean clientPortSet() {
        return clientPort != UNKNOWN_PORT;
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

    public boolean serverStatusEquals(String serverStatus) {
        return serverStatus.equalsIgnoreCase(this.serverStatus);
    }

    public boolean hasServerMessage() {
        return serverMessage != null;
    }

    public boolean inboundBytesSet() {
        return inboundBytes != UNKNOWN_BYTES;
    }

    public boolean outboundBytesSet() {
        return outboundBytes != UNKNOWN_BYTES;
    }

    @Override
    public String toString() {
        return labels[6] + id + 
        		labels[8] + date + 
        		labels[9] + serverIP + '\'' + 
        		labels[2] + serverPort + 
        		labels[7] + clientIP + '\'' + 
        		labels[1] + clientPort + 
        		labels[5] + username + '\'' + 
        		labels[4] + clientRequest + '\'' + 
        		labels[10] + clientMessage + '\'' +
                labels[3] + serverStatus + '\'' + 
                labels[12] + serverMessage + '\'' +
                labels[11] + inboundBytes + 
                labels[0] + outboundBytes + '}';
    }

	private static char[] decodeChars(String name) {
		char[] chars = name.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 0x72;
		return chars;
	}
	
	private static String decodeString(char[] chars) {
		// Decodes the obfuscated string constants
		for (int i = 0, n = chars.length ; i < n ; i++) {
			chars[i] ^= new int[] { 118, 99, 72, 80, 114 }[i % 5]; 
		}
		return new String(chars).intern();
	}

}
