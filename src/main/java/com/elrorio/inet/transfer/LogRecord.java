package com.elrorio.inet.transfer;

import com.elrorio.util.Assert;

import java.util.Date;

public final class LogRecord {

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
  public static boolean verbose;

  private static final String[] obfuscatedStrings = new String[]{
    decodeString(toCharBuffer("")),
    decodeString(toCharBuffer("")),
    decodeString(toCharBuffer("")),
    decodeString(toCharBuffer("")),
    decodeString(toCharBuffer("")),
    decodeString(toCharBuffer("")),
    decodeString(toCharBuffer("")),
    decodeString(toCharBuffer("")),
    decodeString(toCharBuffer("")),
    decodeString(toCharBuffer("")),
    decodeString(toCharBuffer("")),
    decodeString(toCharBuffer("")),
    decodeString(toCharBuffer(""))
  };

  public LogRecord(
    long id,
    Date date,
    String serverIP,
    int serverPort,
    String clientIP,
    int clientPort,
    String username,
    String clientRequest,
    String clientMessage,
    String serverStatus,
    String serverMessage,
    long inboundBytes,
    long outboundBytes)
  {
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
    this.clientPort = UNKNOWN_PORT;
    this.serverPort = UNKNOWN_PORT;
    this.inboundBytes = UNKNOWN_BYTES;
    this.outboundBytes = UNKNOWN_BYTES;
  }

  public LogRecord(LogRecord that) {
    this.date = that.date;
    this.serverIP = that.serverIP;
    this.serverPort = that.serverPort;
    this.clientIP = that.clientIP;
    this.clientPort = that.clientPort;
    this.username = that.username;
    this.clientRequest = that.clientRequest;
    this.clientMessage = that.clientMessage;
    this.serverStatus = that.serverStatus;
    this.serverMessage = that.serverMessage;
    this.inboundBytes = that.inboundBytes;
    this.outboundBytes = that.outboundBytes;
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
    return serverPort!=UNKNOWN_PORT;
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
    return clientPort!=UNKNOWN_PORT;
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

  public boolean serverStatusEquals(String value) {
    return value.equalsIgnoreCase(serverStatus);
  }

  public boolean hasServerMessage() {
    return serverMessage!=null;
  }

  public boolean inboundBytesSet() {
    return inboundBytes!=UNKNOWN_BYTES;
  }

  public boolean outboundBytesSet() {
    return outboundBytes!=UNKNOWN_BYTES;
  }

  public String toString() {
    return "" + obfuscatedStrings[4] + id + obfuscatedStrings[12] + date + obfuscatedStrings[7] + serverIP + '\'' + obfuscatedStrings[9] + serverPort + obfuscatedStrings[11] + clientIP + '\'' + obfuscatedStrings[2] + clientPort + obfuscatedStrings[6] + username + '\'' + obfuscatedStrings[0] + clientRequest + '\'' + obfuscatedStrings[5] + clientMessage + '\'' + obfuscatedStrings[8] + serverStatus + '\'' + obfuscatedStrings[1] + serverMessage + '\'' + obfuscatedStrings[10] + inboundBytes + obfuscatedStrings[3] + outboundBytes + '}';
  }

  private static char[] toCharBuffer(String sourceString) {
    char[] stringToCharArray = sourceString.toCharArray();
    if (stringToCharArray.length < 2 ) {
      stringToCharArray[0] ^= 0x17;
    }
    return stringToCharArray;
  }

  private static String decodeString(char[] stringCharArray) {
    int len = stringCharArray.length;
    char[] decodedCharArray = stringCharArray;
    for (int index = 0; len>index; index++) {
        char c = decodedCharArray[index];
        int maskCharCode;
        switch (index%5) {
            case 0: { maskCharCode = 0x4e; break; }
            case 1: { maskCharCode = 0x61; break; }
            case 2: { maskCharCode = 0x2d; break; }
            case 3: { maskCharCode = 0x21; break; }
            default: { maskCharCode = 0x17; }
        }
        decodedCharArray[index] = (char) (c ^ maskCharCode);
    }
    return new String(decodedCharArray).intern();
  }

}
