package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;

import java.util.Date;

public class LogRecord {

	public static final int UNKNOWN_PORT = 0;

	public static final long UNKNOWN_BYTES = -1;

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

    public static int sharedFlag;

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

        clientPort = UNKNOWN_PORT;
        serverPort = UNKNOWN_PORT;

        inboundBytes = UNKNOWN_BYTES;
        outboundBytes = UNKNOWN_BYTES;
	}

	public LogRecord(LogRecord copy) {
		date = copy.date;
		serverIP = copy.serverIP;
		serverPort = copy.serverPort;
		clientIP = copy.clientIP;
		clientPort = copy.clientPort;
		username = copy.username;
		clientRequest = copy.clientRequest;
		clientMessage = copy.clientMessage;
		serverStatus = copy.serverStatus;
		serverMessage = copy.serverMessage;
		inboundBytes = copy.inboundBytes;
		outboundBytes = copy.outboundBytes;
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
        return recordStrings[0] + id + recordStrings[11] + date + recordStrings[1] + serverIP + '\'' + recordStrings[7] + serverPort + recordStrings[8] + clientIP + '\'' + recordStrings[9] + clientPort + recordStrings[5] + username + '\'' + recordStrings[12] + clientRequest + '\'' + recordStrings[10] + clientMessage + '\'' + recordStrings[3] + serverStatus + '\'' + recordStrings[4] + serverMessage + '\'' + recordStrings[2] + inboundBytes + recordStrings[6] + outboundBytes + '}';
    }

    // XOR-decodes an entry of the obfuscated string table
    private static String decodeToString(char[] chars) {
        final int length = chars.length;
        int i = 0;
        int limit = length;
        int current = i;
        while(limit > current) {
            int index = i;
            char c = chars[index];
            int mask = 0;
            switch(i % 5) {
                case 0:
                    mask = 7;
                    break;
                case 1:
                    mask = 93;
                    break;
                case 2:
                    mask = 58;
                    break;
                case 3:
                    mask = 37;
                    break;
                default:
                    mask = 104;
            }
            chars[index] = (char)(c ^ mask);
            limit = length;
            current = ++i;
        }
        return new String(chars).intern();
    }

    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 'h';
        return chars;
    }

    private static final String[] recordStrings = {decodeToString(decodeChars("")), decodeToString(decodeChars("")), decodeToString(decodeChars("")), decodeToString(decodeChars("")), decodeToString(decodeChars("")), decodeToString(decodeChars("")), decodeToString(decodeChars("")), decodeToString(decodeChars("")), decodeToString(decodeChars("")), decodeToString(decodeChars("")), decodeToString(decodeChars("")), decodeToString(decodeChars("")), decodeToString(decodeChars(""))};
}
