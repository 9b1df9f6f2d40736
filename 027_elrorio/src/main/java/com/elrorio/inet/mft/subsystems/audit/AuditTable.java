package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.util.db.sql.Field;
import com.elrorio.util.db.sql.Table;
import com.elrorio.util.event.AbstractEvent;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

public class AuditTable implements Table {

    private static final String unsupportedMessage = xorDecode(toXorChars(""));

    
    static {tableName = xorDecode(toXorChars("")); idColumn = new Field(xorDecode(toXorChars("")), Types.INTEGER); dateColumn = new Field(xorDecode(toXorChars("")), Types.TIMESTAMP); serverIpColumn = new Field(xorDecode(toXorChars("")), Types.VARCHAR); serverPortColumn = new Field(xorDecode(toXorChars("")), Types.INTEGER); clientIpColumn = new Field(xorDecode(toXorChars("")), Types.VARCHAR); clientPortColumn = new Field(xorDecode(toXorChars("")), Types.INTEGER); usernameColumn = new Field(xorDecode(toXorChars("")), Types.VARCHAR); clientRequestColumn = new Field(xorDecode(toXorChars("")), Types.VARCHAR); clientMessageColumn = new Field(xorDecode(toXorChars("")), Types.VARCHAR); serverStatusColumn = new Field(xorDecode(toXorChars("")), Types.VARCHAR); serverMessageColumn = new Field(xorDecode(toXorChars("")), Types.VARCHAR); inboundBytesColumn = new Field(xorDecode(toXorChars("")), Types.INTEGER); outboundBytesColumn = new Field(xorDecode(toXorChars("")), Types.INTEGER); }
    private static final String tableName;
    public static final Field idColumn;
    public static final Field dateColumn;
    public static final Field serverIpColumn;
    public static final Field serverPortColumn;
    public static final Field clientIpColumn;
    public static final Field clientPortColumn;
    public static final Field usernameColumn;
    public static final Field clientRequestColumn;
    public static final Field clientMessageColumn;
    public static final Field serverStatusColumn;
    public static final Field serverMessageColumn;
    public static final Field inboundBytesColumn;
    public static final Field outboundBytesColumn;

    public String getName() {
        return tableName;
    }

    public Field[] getFields() {
        return new Field[] {
                idColumn,
                dateColumn,
                serverIpColumn,
                serverPortColumn,
                clientIpColumn,
                clientPortColumn,
                usernameColumn,
                clientRequestColumn,
                clientMessageColumn,
                serverStatusColumn,
                serverMessageColumn,
                inboundBytesColumn,
                outboundBytesColumn
        };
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

    public static boolean toggle = false;

    public LogRecord readRecord(ResultSet results) throws SQLException {
        boolean aux = toggle;
        LogRecord record = new LogRecord();
        record.setId(readId(results));
        record.setDate(readDate(results));
        record.setServerIP(readServerIp(results));
        record.setServerPort(readServerPort(results));
        record.setClientIP(readClientIp(results));
        record.setClientPort(readClientPort(results));
        record.setUsername(readUsername(results));
        record.setClientRequest(readClientRequest(results));
        record.setClientMessage(readClientMessage(results));
        record.setServerStatus(readServerStatus(results));
        record.setServerMessage(readServerMessage(results));
        record.setInboundBytes(readInboundBytes(results));
        record.setOutboundBytes(readOutboundBytes(results));
        if (aux) {
            AbstractEvent.a = !AbstractEvent.a;
        }
        return record;
    }

    public long readId(ResultSet results) throws SQLException {
        return results.getLong(idColumn.getName());
    }

    public Object idValue(LogRecord record) {
        return new Long(record.getId());
    }

    public Date readDate(ResultSet results) throws SQLException {
        Timestamp timestamp = results.getTimestamp(dateColumn.getName());
        return new Date(timestamp.getTime());
    }

    public Object dateValue(LogRecord record) {
        return new Timestamp(record.getDate().getTime());
    }

    public String readServerIp(ResultSet results) throws SQLException {
        return results.getString(serverIpColumn.getName());
    }

    public String serverIpValue(LogRecord record) {
        return record.getServerIP();
    }

    public int readServerPort(ResultSet results) throws SQLException {
        return results.getInt(serverPortColumn.getName());
    }

    public Integer serverPortValue(LogRecord record) {
        return new Integer(record.getServerPort());
    }

    public String readClientIp(ResultSet results) throws SQLException {
        return results.getString(clientIpColumn.getName());
    }

    public String clientIpValue(LogRecord record) {
        return record.getClientIP();
    }

    public int readClientPort(ResultSet results) throws SQLException {
        return results.getInt(clientPortColumn.getName());
    }

    public Integer clientPortValue(LogRecord record) {
        return new Integer(record.getClientPort());
    }

    public String readUsername(ResultSet results) throws SQLException {
        return results.getString(usernameColumn.getName());
    }

    public String usernameValue(LogRecord record) {
        return record.getUsername();
    }

    public String readClientRequest(ResultSet results) throws SQLException {
        return results.getString(clientRequestColumn.getName());
    }

    public String clientRequestValue(LogRecord record) {
        return record.getClientRequest();
    }

    public String readClientMessage(ResultSet results) throws SQLException {
        return results.getString(clientMessageColumn.getName());
    }

    public String clientMessageValue(LogRecord record) {
        return record.getClientMessage();
    }

    public String readServerStatus(ResultSet results) throws SQLException {
        return results.getString(serverStatusColumn.getName());
    }

    public String serverStatusValue(LogRecord record) {
        return record.getServerStatus();
    }

    public String readServerMessage(ResultSet results) throws SQLException {
        return results.getString(serverMessageColumn.getName());
    }

    public String serverMessageValue(LogRecord record) {
        return record.getServerMessage();
    }

    public long readInboundBytes(ResultSet results) throws SQLException {
        return results.getLong(inboundBytesColumn.getName());
    }

    public Long inboundBytesValue(LogRecord record) {
        return new Long(record.getInboundBytes());
    }

    public long readOutboundBytes(ResultSet results) throws SQLException {
        return results.getLong(outboundBytesColumn.getName());
    }

    public Long outboundBytesValue(LogRecord record) {
        return new Long(record.getOutboundBytes());
    }

    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x3f;
        }
        return cs;
    }

    private static String xorDecode(char[] cs) {
        for (int i = 0, l = cs.length; i < l; i++) {
            cs[i] ^= (switch (i % 5) {
            case 0 -> 0x56;
            case 1 -> 0x12;
            case 2 -> 0x5b;
            case 3 -> 0x57;
            default -> 0x3f;
            });
        }
        return new String(cs).intern();
    }

}
