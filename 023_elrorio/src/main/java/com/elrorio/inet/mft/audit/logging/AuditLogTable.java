package com.elrorio.inet.mft.audit.logging;

import com.elrorio.inet.mft.FileMetadata;
import com.elrorio.util.db.sql.Field;
import com.elrorio.util.db.sql.Table;
import com.elrorio.util.event.AbstractEvent;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

class AuditLogTable implements Table {

    private static final String unsupportedMessage = decode(toChars(""));

    public static final Field recordId;
    public static final Field eventTime;
    public static final Field username;
    public static final Field severity;
    public static final Field message;
    public static final Field eventType;
    public static final Field host;
    public static final Field sessionId;
    public static final Field clientAddress;
    public static final Field protocol;
    public static final Field details;
    public static final Field bytesIn;
    public static final Field bytesOut;

    private static final String tableName = decode(toChars(""));

    static {
        recordId = new Field(decode(toChars("")), 4);
        eventTime = new Field(decode(toChars("")), 93);
        username = new Field(decode(toChars("")), 12);
        severity = new Field(decode(toChars("")), 4);
        message = new Field(decode(toChars("")), 12);
        eventType = new Field(decode(toChars("")), 4);
        host = new Field(decode(toChars("")), 12);
        sessionId = new Field(decode(toChars("")), 12);
        clientAddress = new Field(decode(toChars("")), 12);
        protocol = new Field(decode(toChars("")), 12);
        details = new Field(decode(toChars("")), 12);
        bytesIn = new Field(decode(toChars("")), 4);
        bytesOut = new Field(decode(toChars("")), 4);
    }

    public String getName() {
        return tableName;
    }

    public Field[] getFields() {
        return new Field[] { recordId, eventTime, username, severity, message, eventType,
            host, sessionId, clientAddress, protocol, details, bytesIn, bytesOut};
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

    public FileMetadata readRecord(ResultSet resultSet) throws SQLException {
        boolean flagged = LoggingFlags.flag;
        FileMetadata fileMetadata = new FileMetadata();

        fileMetadata.setSize(readRecordId(resultSet));
        fileMetadata.setModified(readEventTime(resultSet));
        fileMetadata.setUsername(readUsername(resultSet));
        fileMetadata.setSeverity(readSeverity(resultSet));
        fileMetadata.setMessage(readMessage(resultSet));
        fileMetadata.setEventType(readEventType(resultSet));
        fileMetadata.setHost(readHost(resultSet));
        fileMetadata.setSessionId(readSessionId(resultSet));
        fileMetadata.setClientAddress(readClientAddress(resultSet));
        fileMetadata.setProtocol(readProtocol(resultSet));
        fileMetadata.setDetails(readDetails(resultSet));
        fileMetadata.setBytesIn(readBytesIn(resultSet));
        fileMetadata.setBytesOut(readBytesOut(resultSet));

        if (flagged) {
            AbstractEvent.counter++;
        }

        return fileMetadata;
    }

    public long readRecordId(ResultSet resultSet) throws SQLException {
        return resultSet.getLong(recordId.getName());
    }

    public Object writeRecordId(FileMetadata fileMetadata) {
        return new Long(fileMetadata.getSize());
    }

    public Date readEventTime(ResultSet resultSet) throws SQLException {
        return new Date(resultSet.getTimestamp(eventTime.getName()).getTime());
    }

    public Object writeEventTime(FileMetadata fileMetadata) {
        return new Timestamp(fileMetadata.getModified().getTime());
    }

    public String readUsername(ResultSet resultSet) throws SQLException {
        return resultSet.getString(username.getName());
    }

    public String writeUsername(FileMetadata fileMetadata) {
        return fileMetadata.getUsername();
    }

    public int readSeverity(ResultSet resultSet) throws SQLException {
        return resultSet.getInt(severity.getName());
    }

    public Integer writeSeverity(FileMetadata fileMetadata) {
        return new Integer(fileMetadata.getSeverity());
    }

    public String readMessage(ResultSet resultSet) throws SQLException {
        return resultSet.getString(message.getName());
    }

    public String writeMessage(FileMetadata fileMetadata) {
        return fileMetadata.getMessage();
    }

    public int readEventType(ResultSet resultSet) throws SQLException {
        return resultSet.getInt(eventType.getName());
    }

    public Integer writeEventType(FileMetadata fileMetadata) {
        return new Integer(fileMetadata.getEventType());
    }

    public String readHost(ResultSet resultSet) throws SQLException {
        return resultSet.getString(host.getName());
    }

    public String writeHost(FileMetadata fileMetadata) {
        return fileMetadata.getHost();
    }

    public String readSessionId(ResultSet resultSet) throws SQLException {
        return resultSet.getString(sessionId.getName());
    }

    public String writeSessionId(FileMetadata fileMetadata) {
        return fileMetadata.getSessionId();
    }

    public String readClientAddress(ResultSet resultSet) throws SQLException {
        return resultSet.getString(clientAddress.getName());
    }

    public String writeClientAddress(FileMetadata fileMetadata) {
        return fileMetadata.getClientAddress();
    }

    public String readProtocol(ResultSet resultSet) throws SQLException {
        return resultSet.getString(protocol.getName());
    }

    public String writeProtocol(FileMetadata fileMetadata) {
        return fileMetadata.getProtocol();
    }

    public String readDetails(ResultSet resultSet) throws SQLException  {
        return resultSet.getString(details.getName());
    }

    public String writeDetails(FileMetadata fileMetadata) {
        return fileMetadata.getDetails();
    }

    public long readBytesIn(ResultSet resultSet) throws SQLException {
        return resultSet.getLong(bytesIn.getName());
    }

    public Long writeBytesIn(FileMetadata fileMetadata) {
        return new Long(fileMetadata.getBytesIn());
    }

    public long readBytesOut(ResultSet resultSet) throws SQLException {
        return resultSet.getLong(bytesOut.getName());
    }

    public Long writeBytesOut(FileMetadata fileMetadata) {
        return new Long(fileMetadata.getBytesOut());
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x53;
        }
        return chars;
    }

    // Reverses the XOR masking applied to the string constants.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 46;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 83;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
