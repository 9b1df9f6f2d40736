package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.util.DBTools;
import com.elrorio.util.db.PooledDataSourceFactory;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

class AuditRecordIterator implements RecordIterator {

    private static final String pageQuery;
    private static final String boundsQuery;
    private static final AuditTable table = new AuditTable();

    private static final int pageSize = 100;

    private final Date fromDate;
    private final Date toDate;

    private final Connection connection;

    private long firstId;
    private long maxId;
    private long totalCount;
    private long fetchedCount;

    private long pageStart;
    private long pageEnd;
    private PreparedStatement pageStatement;
    private ResultSet pageResults;

    public AuditRecordIterator(String url, String dbUser, String dbPassword, Date fromDate, Date toDate) throws Exception {
        connection = new PooledDataSourceFactory(url, dbUser, dbPassword).create().getConnection();
        this.fromDate = fromDate;
        this.toDate = toDate;
        loadBounds();
        preparePageStatement();
        loadPage(firstId);
    }

    public LogRecord next() throws IOException {

        if (pageResults == null) {
            return null;
        }

        LogRecord result = null;

        try {

            // if at the end of the page -- load the next one
            if (!pageResults.next()) {
                loadPage(pageEnd + 1L);
                if (!pageResults.next()) {
                    return null;
                }
            }

            fetchedCount++;
            result = table.readRecord(pageResults);

        } catch (Throwable e) {
            throw new IOException(e.getMessage());
        }

        return result;
    }

    public void close() {
        DBTools.close(pageResults, pageStatement, connection);
    }

    public int getCompletenessPercents() {
        long cp = totalCount != 0L ? fetchedCount * 100L / totalCount : 0L;
        return (int) cp;
    }

    private void loadBounds() throws SQLException {
        PreparedStatement boundsStatement = prepareBoundsStatement();
        ResultSet boundsResults = null;
        try {
            boundsResults = boundsStatement.executeQuery();
            boundsResults.next();
            firstId = boundsResults.getLong(1);
            maxId = boundsResults.getLong(2);
            totalCount = boundsResults.getLong(3);
        } finally {
            DBTools.close(boundsResults, boundsStatement, null);
        }
    }

    private PreparedStatement prepareBoundsStatement() throws SQLException {

        String statement = boundsQuery;

        if (fromDate == null && toDate == null) {
            return connection.prepareStatement(statement);
        }

        if (fromDate != null && toDate == null) {
            statement += strings[4];
            PreparedStatement stmt = connection.prepareStatement(statement);
            stmt.setTimestamp(1, new Timestamp(fromDate.getTime()));
            return stmt;
        }

        if (fromDate == null && toDate != null) {
            statement += strings[5];
            PreparedStatement stmt = connection.prepareStatement(statement);
            stmt.setTimestamp(1, new Timestamp(toDate.getTime()));
            return stmt;
        }

        statement += strings[3];
        PreparedStatement stmt = connection.prepareStatement(statement);
        stmt.setTimestamp(1, new Timestamp(fromDate.getTime()));
        stmt.setTimestamp(2, new Timestamp(toDate.getTime()));
        return stmt;
    }

    private void preparePageStatement() throws SQLException {

        boolean aux = AuditTable.toggle;
        String statement = pageQuery;

        if (fromDate == null && toDate == null) {
            pageStatement = connection.prepareStatement(statement);
            if (!aux) return;
        }

        if (fromDate != null && toDate == null) {
            statement += strings[1];
            pageStatement = connection.prepareStatement(statement);
            pageStatement.setTimestamp(3, new Timestamp(fromDate.getTime()));
            if (!aux) return;
        }

        if (fromDate == null && toDate != null) {
            statement += strings[0];
            pageStatement = connection.prepareStatement(statement);
            pageStatement.setTimestamp(3, new Timestamp(toDate.getTime()));
            if (!aux) return;
        }

        statement += strings[2];
        pageStatement = connection.prepareStatement(statement);
        pageStatement.setTimestamp(3, new Timestamp(fromDate.getTime()));
        pageStatement.setTimestamp(4, new Timestamp(toDate.getTime()));
    }

    // loads the page of ids starting at pageStart, capped at maxId
    private void loadPage(long pageStart) throws SQLException {
        if (pageEnd >= maxId) {
            return;
        }
        this.pageStart = pageStart;
        pageEnd = this.pageStart + pageSize - 1L;
        if (pageEnd < this.pageStart || pageEnd > maxId) {
            pageEnd = maxId;
        }
        bindPageParameters();
        pageResults = pageStatement.executeQuery();
    }

    // parameters 1 and 2 hold the id range of the current page
    private void bindPageParameters() throws SQLException {
        pageStatement.setLong(1, pageStart);
        pageStatement.setLong(2, pageEnd);
    }


    static {pageQuery = xorDecode(toXorChars("")); boundsQuery = xorDecode(toXorChars("")); strings = new String[] { xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),xorDecode(toXorChars(""))};}
    private static final String[] strings;

    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x2f;
        }
        return cs;
    }

    private static String xorDecode(char[] cs) {
        for (int i = 0, l = cs.length; i < l; i++) {
            cs[i] ^= (switch (i % 5) {
            case 0 -> 0x16;
            case 1 -> 0x4d;
            case 2 -> 0x7f;
            case 3 -> 0x2c;
            default -> 0x2f;
            });
        }
        return new String(cs).intern();
    }

}
