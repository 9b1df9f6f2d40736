package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.filetransfer.LogRecord;
import com.elrorio.util.db.sql.Field;
import com.elrorio.util.db.sql.Table;
import com.elrorio.util.event.AbstractEvent;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

public class LogRecordTable implements Table {

    public LogRecordTable() {

    }

    public String getName() {
        return tableName;
    }

    public Field[] getFields() {
        return new Field[] {id, date, serverIP, serverPort, clientIP, clientPort, username, clientRequest, clientMessage, serverStatus, serverMessage, inboundBytes, outboundBytes};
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

    public LogRecord readRecord(ResultSet resultSet) throws SQLException {
        boolean b = toggleEvents;

        LogRecord result = new LogRecord();
        result.setId(readId(resultSet));
        result.setDate(readDate(resultSet));
        result.setServerIP(readServerIP(resultSet));
        result.setServerPort(readServerPort(resultSet));
        result.setClientIP(readClientIP(resultSet));
        result.setClientPort(readClientPort(resultSet));
        result.setUsername(readUsername(resultSet));
        result.setClientRequest(readClientRequest(resultSet));
        result.setClientMessage(readClientMessage(resultSet));
        result.setServerStatus(readServerStatus(resultSet));
        result.setServerMessage(readServerMessage(resultSet));
        result.setInboundBytes(readInboundBytes(resultSet));
        result.setOutboundBytes(readOutboundBytes(resultSet));

        if (b) AbstractEvent.toggleFlag = !AbstractEvent.toggleFlag;
        return result;
    }

    public long readId(ResultSet resultSet) throws SQLException {
        return resultSet.getLong(id.getName());
    }

    public Object idOf(LogRecord record) {
        return new Long(record.getId());
    }

    public Date readDate(ResultSet resultSet) throws SQLException {
        return new Date(resultSet.getTimestamp(date.getName()).getTime());
    }

    public Object dateOf(LogRecord record) {
        return new Timestamp(record.getDate().getTime());
    }

    public String readServerIP(ResultSet resultSet) throws SQLException {
        return resultSet.getString(serverIP.getName());
    }

    public String serverIPOf(LogRecord record) {
        return record.getServerIP();
    }

    public int readServerPort(ResultSet resultSet) throws SQLException {
        return resultSet.getInt(serverPort.getName());
    }

    public Integer serverPortOf(LogRecord record) {
        return new Integer(record.getServerPort());
    }

    public String readClientIP(ResultSet resultSet) throws SQLException {
        return resultSet.getString(clientIP.getName());
    }

    public String clientIPOf(LogRecord record) {
        return record.getClientIP();
    }

    public int readClientPort(ResultSet resultSet) throws SQLException {
        return resultSet.getInt(clientPort.getName());
    }

    public Integer clientPortOf(LogRecord record) {
        return new Integer(record.getClientPort());
    }

    public String readUsername(ResultSet resultSet) throws SQLException {
        return resultSet.getString(username.getName());
    }

    public String usernameOf(LogRecord record) {
        return record.getUsername();
    }

    public String readClientRequest(ResultSet resultSet) throws SQLException {
        return resultSet.getString(clientRequest.getName());
    }

    public String clientRequestOf(LogRecord record) {
        return record.getClientRequest();
    }

    public String readClientMessage(ResultSet resultSet) throws SQLException {
        return resultSet.getString(clientMessage.getName());
    }

    public String clientMessageOf(LogRecord record) {
        return record.getClientMessage();
    }

    public String readServerStatus(ResultSet resultSet) throws SQLException {
        return resultSet.getString(serverStatus.getName());
    }

    public String serverStatusOf(LogRecord record) {
        return record.getServerStatus();
    }

    public String readServerMessage(ResultSet resultSet) throws SQLException {
        return resultSet.getString(serverMessage.getName());
    }

    public String serverMessageOf(LogRecord record) {
        return record.getServerMessage();
    }

    public long readInboundBytes(ResultSet resultSet) throws SQLException {
        return resultSet.getLong(inboundBytes.getName());
    }

    public Long inboundBytesOf(LogRecord record) {
        return new Long(record.getInboundBytes());
    }

    public long readOutboundBytes(ResultSet resultSet) throws SQLException {
        return resultSet.getLong(outboundBytes.getName());
    }

    public Long outboundBytesOf(LogRecord record) {
        return new Long(record.getOutboundBytes());
    }

    public static boolean toggleEvents;

    // Decodes the encoded string constants of this class.
    private static char[] stringToChars(String var) {
        char[] chars = var.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 'X');
        }
        return chars;
    }

    private static String charsToString(char[] var) {
        int plen = var.length;
        for (int i = 0, len = plen; len > i; i++) {
            byte k;
            switch(i % 5)
                {
                case 0:  k = (byte) 'V';
                    break;
                case 1: k = (byte) '^';
                    break;
                case 2: k = (byte) 'x';
                    break;
                case 3: k = (byte) 0x1D;
                    break;
                default: k = (byte) 'X';
                }
            var[i] = (char) (var[i] ^ k);
        }
        return new String(var).intern();
    }

    private static final String unsupportedMessage = charsToString(stringToChars(""));

    private static final String tableName = charsToString(stringToChars(""));

    public static final Field id = new Field(charsToString(stringToChars("")), Types.INTEGER);
    public static final Field date = new Field(charsToString(stringToChars("")), Types.TIMESTAMP);
    public static final Field serverIP = new Field(charsToString(stringToChars("")), Types.VARCHAR);
    public static final Field serverPort = new Field(charsToString(stringToChars("")), Types.INTEGER);
    public static final Field clientIP = new Field(charsToString(stringToChars("")), Types.VARCHAR);
    public static final Field clientPort = new Field(charsToString(stringToChars("")), Types.INTEGER);
    public static final Field username = new Field(charsToString(stringToChars("")), Types.VARCHAR);
    public static final Field clientRequest = new Field(charsToString(stringToChars("")), Types.VARCHAR);
    public static final Field clientMessage = new Field(charsToString(stringToChars("")), Types.VARCHAR);
    public static final Field serverStatus = new Field(charsToString(stringToChars("")), Types.VARCHAR);
    public static final Field serverMessage = new Field(charsToString(stringToChars("")), Types.VARCHAR);
    public static final Field inboundBytes = new Field(charsToString(stringToChars("")), Types.INTEGER);
    public static final Field outboundBytes = new Field(charsToString(stringToChars("")), Types.INTEGER);
}
