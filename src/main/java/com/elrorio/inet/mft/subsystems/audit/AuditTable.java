package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.transfer.LogRecord;
import com.elrorio.util.db.sql.Field;
import com.elrorio.util.db.sql.Table;
import com.elrorio.util.event.AbstractEvent;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

public class AuditTable implements Table {

  public final static Field id = new Field(unmaskString(toMaskedChars("")), 4);
  public final static Field date = new Field(unmaskString(toMaskedChars("")), 93);
  public final static Field serverIp = new Field(unmaskString(toMaskedChars("")), 12);
  public final static Field serverPort = new Field(unmaskString(toMaskedChars("")), 4);
  public final static Field clientIp = new Field(unmaskString(toMaskedChars("")), 12);
  public final static Field clientPort = new Field(unmaskString(toMaskedChars("")), 4);
  public final static Field username = new Field(unmaskString(toMaskedChars("")), 12);
  public final static Field clientRequest = new Field(unmaskString(toMaskedChars("")), 12);
  public final static Field clientMessage = new Field(unmaskString(toMaskedChars("")), 12);
  public final static Field serverStatus = new Field(unmaskString(toMaskedChars("")), 12);
  public final static Field serverMessage = new Field(unmaskString(toMaskedChars("")), 12);
  public final static Field inboundBytes = new Field(unmaskString(toMaskedChars("")), 4);
  public final static Field outboundBytes = new Field(unmaskString(toMaskedChars("")), 4);
  
  private final static String tableName = unmaskString(toMaskedChars(""));
  private final static String unsupportedMessage = unmaskString(toMaskedChars(""));
  public static boolean toggle;
 
  
  public String getName() {
    return tableName;
  }

  public Field[] getFields() {
    return new Field[]{
      id, date, serverIp, serverPort,
      clientIp, clientPort, username, clientRequest,
      clientMessage, serverStatus, serverMessage, inboundBytes,
      outboundBytes};
  }

  public boolean exists(Connection connection) throws SQLException {
    throw new SQLException(unsupportedMessage);
  }

  public void create(Connection connection) throws SQLException {
    throw new SQLException(unsupportedMessage);
  }

  public void delete(Connection connection) throws SQLException {
    throw new SQLException(unsupportedMessage);
  }

  public LogRecord readRecord(ResultSet rs) throws SQLException {
    boolean toggled = toggle; 
    LogRecord record = new LogRecord();
    record.setId(readId(rs));
    record.setDate(readDate(rs));
    record.setServerIP(readServerIp(rs));
    record.setServerPort(readServerPort(rs));
    record.setClientIP(readClientIp(rs));
    record.setClientPort(readClientPort(rs));
    record.setUsername(readUsername(rs));
    record.setClientRequest(readClientRequest(rs));
    record.setClientMessage(readClientMessage(rs));
    record.setServerStatus(readServerStatus(rs));
    record.setServerMessage(readServerMessage(rs));
    record.setInboundBytes(readInboundBytes(rs));
    record.setOutboundBytes(readOutboundBytes(rs));
    if(toggled)++AbstractEvent.counter;
    return record;
  }
  
  public long readId(ResultSet rs) throws SQLException {
    return rs.getLong(id.getName());
  }

  public Object idValueOf(LogRecord record) {
    return new Long(record.getId());
  }

  public Date readDate(ResultSet rs) throws SQLException {
    return new Date(rs.getTimestamp(date.getName()).getTime());
  }

  public Object dateValueOf(LogRecord record) {
    return new Timestamp(record.getDate().getTime());
  }

  public String readServerIp(ResultSet rs) throws SQLException {
    return rs.getString(serverIp.getName());
  }

  public String serverIpOf(LogRecord r) {
    return r.getServerIP();
  }

  public int readServerPort(ResultSet rs) throws SQLException {
    return rs.getInt(serverPort.getName());
  }

  public Integer serverPortOf(LogRecord r) {
    return new Integer(r.getServerPort());
  }

  public String readClientIp(ResultSet rs) throws SQLException {
    return rs.getString(clientIp.getName());
  }

  public String clientIpOf(LogRecord r) {
    return r.getClientIP();
  }

  public int readClientPort(ResultSet rs) throws SQLException {
    return rs.getInt(clientPort.getName());
  }

  public Integer clientPortOf(LogRecord r) {
    return new Integer(r.getClientPort());
  }

  public String readUsername(ResultSet rs) throws SQLException {
    return rs.getString(username.getName());
  }

  public String usernameOf(LogRecord r) {
    return r.getUsername();
  }

  public String readClientRequest(ResultSet rs) throws SQLException {
    return rs.getString(clientRequest.getName());
  }

  public String clientRequestOf(LogRecord r) {
    return r.getClientRequest();
  }

  public String readClientMessage(ResultSet rs) throws SQLException {
    return rs.getString(clientMessage.getName());
  }

  public String clientMessageOf(LogRecord r) {
    return r.getClientMessage();
  }

  public String readServerStatus(ResultSet rs) throws SQLException {
    return rs.getString(serverStatus.getName());
  }

  public String serverStatusOf(LogRecord r) {
    return r.getServerStatus();
  }

  public String readServerMessage(ResultSet rs) throws SQLException {
    return rs.getString(serverMessage.getName());
  }

  public String serverMessageOf(LogRecord r) {
    return r.getServerMessage();
  }

  public long readInboundBytes(ResultSet rs) throws SQLException {
    return rs.getLong(inboundBytes.getName());
  }

  public Long inboundBytesOf(LogRecord r) {
    return new Long(r.getInboundBytes());
  }

  public long readOutboundBytes(ResultSet rs) throws SQLException {
    return rs.getLong(outboundBytes.getName());
  }

  public Long outboundBytesOf(LogRecord r) {
    return new Long(r.getOutboundBytes());
  }
   private static char[] toMaskedChars(String s){
        char[] chars = s.toCharArray();
        if(chars.length < 2){
           chars[0] = (char)(chars[0] ^ 107);
        }
        return chars;
    }

    private static String unmaskString(char[] chars){
        int length = chars.length;

        for(int i = 0; i < (length = chars.length) ;i++ ){
            char xorKey = 107;
            int cop = i % 5;
            switch(cop){
                case 4: xorKey = 107; break;
                case 0: xorKey = 2; break;
                case 1: xorKey = '*'; break;
                case 2: xorKey = 20; break;
                case 3: xorKey = 7; break;
            }
            chars[i] = (char) (chars[i] ^  xorKey);
        }
        return new String(chars).intern();
    }    

  
}
