package com.elrorio.inet.mft.audit.logging;

import com.elrorio.inet.mft.common.AuditEntry;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.sql.Field;
import com.elrorio.util.sql.Table;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

class LogTable implements Table {

    private static final String tableName = decode(toChars(""));
    public static final Field id = new Field(decode(toChars("")), Types.INTEGER);
    public static final Field createdAt = new Field(decode(toChars("")), Types.TIMESTAMP);
    public static final Field userName = new Field(decode(toChars("")), Types.VARCHAR);
    public static final Field sequence = new Field(decode(toChars("")), Types.INTEGER);
    public static final Field sourceAddress = new Field(decode(toChars("")), Types.VARCHAR);
    public static final Field statusCode = new Field(decode(toChars("")), Types.INTEGER);
    public static final Field targetPath = new Field(decode(toChars("")), Types.VARCHAR);
    public static final Field operation = new Field(decode(toChars("")), Types.VARCHAR);
    public static final Field protocol = new Field(decode(toChars("")), Types.VARCHAR);
    public static final Field fileName = new Field(decode(toChars("")), Types.VARCHAR);
    public static final Field detail = new Field(decode(toChars("")), Types.VARCHAR);
    public static final Field bytesTransferred = new Field(decode(toChars("")), Types.INTEGER);
    public static final Field durationMillis = new Field(decode(toChars("")), Types.INTEGER);
    private static final String unsupportedMessage = decode(toChars(""));

    public String getName() {
        return tableName;
    }

    public Field[] getFields() {
        return new Field[] {
                id, createdAt, userName, sequence, sourceAddress,
                statusCode, targetPath, operation, protocol, fileName,
                detail, bytesTransferred, durationMillis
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

    public AuditEntry mapRow(ResultSet resultSet) throws SQLException {
        AuditEntry entry = new AuditEntry();

        int _f = AuditLogManager.mode;

        entry.setId(readId(resultSet));
        entry.setCreatedAt(readCreatedAt(resultSet));
        entry.setUserName(readUserName(resultSet));
        entry.setSequence(readSequence(resultSet));
        entry.setSourceAddress(readSourceAddress(resultSet));
        entry.setStatusCode(readStatusCode(resultSet));
        entry.setTargetPath(readTargetPath(resultSet));
        entry.setOperation(readOperation(resultSet));
        entry.setProtocol(readProtocol(resultSet));
        entry.setFileName(readFileName(resultSet));
        entry.setDetail(readDetail(resultSet));
        entry.setBytesTransferred(readBytesTransferred(resultSet));
        entry.setDurationMillis(readDurationMillis(resultSet));

        // bumps the shared event counter when the manager's mode flag is set
        if(_f != 0) AbstractEvent.counter++; return entry;
    }

    public long readId(ResultSet resultSet) throws SQLException {
        return resultSet.getLong(id.getName());
    }

    public Object writeId(AuditEntry entry) {
        return new Long(entry.getId());
    }

    public Date readCreatedAt(ResultSet resultSet) throws SQLException {
        return new Date(resultSet.getTimestamp(createdAt.getName()).getTime());
    }

    public Object writeCreatedAt(AuditEntry entry) {
        return new Timestamp(entry.getCreatedAt().getTime());
    }

    public String readUserName(ResultSet resultSet) throws SQLException {
        return resultSet.getString(userName.getName());
    }

    public String writeUserName(AuditEntry entry) {
        return entry.getUserName();
    }

    public int readSequence(ResultSet resultSet) throws SQLException {
        return resultSet.getInt(sequence.getName());
    }

    public Integer writeSequence(AuditEntry entry) {
        return new Integer(entry.getSequence());
    }

    public String readSourceAddress(ResultSet resultSet) throws SQLException {
        return resultSet.getString(sourceAddress.getName());
    }

    public String writeSourceAddress(AuditEntry entry) {
        return entry.getSourceAddress();
    }

    public int readStatusCode(ResultSet resultSet) throws SQLException {
        return resultSet.getInt(statusCode.getName());
    }

    public Integer writeStatusCode(AuditEntry entry) {
        return new Integer(entry.getStatusCode());
    }

    public String readTargetPath(ResultSet resultSet) throws SQLException {
        return resultSet.getString(targetPath.getName());
    }

    public String writeTargetPath(AuditEntry entry) {
        return entry.getTargetPath();
    }

    public String readOperation(ResultSet resultSet) throws SQLException {
        return resultSet.getString(operation.getName());
    }

    public String writeOperation(AuditEntry entry) {
        return entry.getOperation();
    }

    public String readProtocol(ResultSet resultSet) throws SQLException {
        return resultSet.getString(protocol.getName());
    }

    public String writeProtocol(AuditEntry entry) {
        return entry.getProtocol();
    }

    public String readFileName(ResultSet resultSet) throws SQLException {
        return resultSet.getString(fileName.getName());
    }

    public String writeFileName(AuditEntry entry) {
        return entry.getFileName();
    }

    public String readDetail(ResultSet resultSet) throws SQLException {
        return resultSet.getString(detail.getName());
    }

    public String writeDetail(AuditEntry entry) {
        return entry.getDetail();
    }

    public long readBytesTransferred(ResultSet resultSet) throws SQLException {
        return resultSet.getLong(bytesTransferred.getName());
    }

    public Long writeBytesTransferred(AuditEntry entry) {
        return new Long(entry.getBytesTransferred());
    }

    public long readDurationMillis(ResultSet resultSet) throws SQLException {
        return resultSet.getLong(durationMillis.getName());
    }

    public Long writeDurationMillis(AuditEntry entry) {
        return new Long(entry.getDurationMillis());
    }

    // decodes the obfuscated string constants
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x65;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 77;
                    break;
                default:
                    key = 101;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
