package com.elrorio.inet.mft.audit.logging;

import com.elrorio.inet.mft.common.SessionInfo;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.sql.Field;
import com.elrorio.util.sql.Table;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

class LogEntryTable implements Table {

     public static final Field eventId = new Field(eventId(), 4);
    public static final Field eventTime = new Field(eventTime(), 93);
    public static final Field category = new Field(category(), 12);
    public static final Field severity = new Field(severity(), 4);
    public static final Field message = new Field(message(), 12);
    public static final Field code = new Field(code(), 4);
    public static final Field source = new Field(source(), 12);
    public static final Field host = new Field(host(), 12);
    public static final Field user = new Field(user(), 12);
    public static final Field target = new Field(target(), 12);
    public static final Field action = new Field(action(), 12);
    public static final Field sizeBytes = new Field(sizeBytes(), 4);
    public static final Field durationMs = new Field(durationMs(), 4);

   private static final String tableName = tableName();

     private static final String notSupportedMessage = unsupportedMessage();

    public String getName() {
        return tableName;
    }

    public Field[] getFields() {
        return new Field[] {
            eventId, eventTime, category, severity, message,
            code, source, host, user, target, action, sizeBytes, durationMs
        };
    }

    public boolean exists(Connection connection) throws SQLException {
        throw new SQLException(notSupportedMessage);
    }

    public void create(Connection connection) throws SQLException {
        throw new SQLException(notSupportedMessage);
    }

    public void delete(Connection connection) throws SQLException {
        throw new SQLException(notSupportedMessage);
    }

    public SessionInfo mapRow(ResultSet resultSet) throws SQLException {
        int pending = DatabaseAuditLogger.pendingCount;
        SessionInfo sessionInfo = new SessionInfo();
        sessionInfo.setEventId(readEventId(resultSet));
        sessionInfo.setEventTime(readEventTime(resultSet));
        sessionInfo.setCategory(readCategory(resultSet));
        sessionInfo.setSeverity(readSeverity(resultSet));
        sessionInfo.setMessage(readMessage(resultSet));
        sessionInfo.setCode(readCode(resultSet));
        sessionInfo.setSource(readSource(resultSet));
        sessionInfo.setHost(readHost(resultSet));
        sessionInfo.setUser(readUser(resultSet));
        sessionInfo.setTarget(readTarget(resultSet));
        sessionInfo.setAction(readAction(resultSet));
        sessionInfo.setSizeBytes(readSizeBytes(resultSet));
        sessionInfo.setDurationMs(readDurationMs(resultSet));
        if (pending != 0) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
        return sessionInfo;
    }

    public long readEventId(ResultSet resultSet) throws SQLException {
        return resultSet.getLong(eventId.getName());
    }

    public Object writeEventId(SessionInfo sessionInfo) {
        return new Long(sessionInfo.getEventId());
    }

    public Date readEventTime(ResultSet resultSet) throws SQLException {
        return new Date(resultSet.getTimestamp(eventTime.getName()).getTime());
    }

    public Object writeEventTime(SessionInfo sessionInfo) {
        return new Timestamp(sessionInfo.getEventTime().getTime());
    }

    public String readCategory(ResultSet resultSet) throws SQLException {
        return resultSet.getString(category.getName());
    }

    public String writeCategory(SessionInfo sessionInfo) {
        return sessionInfo.getCategory();
    }

    public int readSeverity(ResultSet resultSet) throws SQLException {
        return resultSet.getInt(severity.getName());
    }

    public Integer writeSeverity(SessionInfo sessionInfo) {
        return new Integer(sessionInfo.getSeverity());
    }

    public String readMessage(ResultSet resultSet) throws SQLException {
        return resultSet.getString(message.getName());
    }

    public String writeMessage(SessionInfo sessionInfo) {
        return sessionInfo.getMessage();
    }

    public int readCode(ResultSet resultSet) throws SQLException {
        return resultSet.getInt(code.getName());
    }

    public Integer writeCode(SessionInfo sessionInfo) {
        return new Integer(sessionInfo.getCode());
    }

    public String readSource(ResultSet resultSet) throws SQLException {
        return resultSet.getString(source.getName());
    }

    public String writeSource(SessionInfo sessionInfo) {
        return sessionInfo.getSource();
    }

    public String readHost(ResultSet resultSet) throws SQLException {
        return resultSet.getString(host.getName());
    }

    public String writeHost(SessionInfo sessionInfo) {
        return sessionInfo.getHost();
    }

    public String readUser(ResultSet resultSet) throws SQLException {
        return resultSet.getString(user.getName());
    }

    public String writeUser(SessionInfo sessionInfo) {
        return sessionInfo.getUser();
    }

    public String readTarget(ResultSet resultSet) throws SQLException {
        return resultSet.getString(target.getName());
    }

    public String writeTarget(SessionInfo sessionInfo) {
        return sessionInfo.getTarget();
    }

    public String readAction(ResultSet resultSet) throws SQLException {
        return resultSet.getString(action.getName());
    }

    public String writeAction(SessionInfo sessionInfo) {
        return sessionInfo.getAction();
    }

    public long readSizeBytes(ResultSet resultSet) throws SQLException {
        return resultSet.getLong(sizeBytes.getName());
    }

    public Long writeSizeBytes(SessionInfo sessionInfo) {
        return new Long(sessionInfo.getSizeBytes());
    }

    public long readDurationMs(ResultSet resultSet) throws SQLException {
        return resultSet.getLong(durationMs.getName());
    }

    public Long writeDurationMs(SessionInfo sessionInfo) {
        return new Long(sessionInfo.getDurationMs());
    }

    // Decodes an obfuscated string constant with a repeating XOR key.
    private static String xorDecode(final char[] c) {
        char[] xorKey = new char[] {59, 24, 68, 28, 118};
        for (int i = 0, l = c.length; i < l; i++) {
            c[i] = (char) (c[i] ^ xorKey[i % xorKey.length]);
        }
        return new String(c).intern();
    }

    private static char[] toXorChars(final String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x76;
        }
        return chars;
    }

    private static String tableName() {
        return xorDecode(toXorChars(""));
    }

    private static String unsupportedMessage() {
        return xorDecode(toXorChars(""));
    }

    private static String eventId() {
        return xorDecode(toXorChars(""));
    }

    private static String eventTime() {
        return xorDecode(toXorChars(""));
    }

    private static String category() {
        return xorDecode(toXorChars(""));
    }

    private static String severity() {
        return xorDecode(toXorChars(""));
    }

    private static String message() {
        return xorDecode(toXorChars(""));
    }

    private static String code() {
        return xorDecode(toXorChars(""));
    }

    private static String source() {
        return xorDecode(toXorChars(""));
    }

    private static String host() {
        return xorDecode(toXorChars(""));
    }

    private static String user() {
        return xorDecode(toXorChars(""));
    }

    private static String target() {
        return xorDecode(toXorChars(""));
    }

    private static String action() {
        return xorDecode(toXorChars(""));
    }

    private static String sizeBytes() {
        return xorDecode(toXorChars(""));
    }

    private static String durationMs() {
        return xorDecode(toXorChars(""));
    }
}
