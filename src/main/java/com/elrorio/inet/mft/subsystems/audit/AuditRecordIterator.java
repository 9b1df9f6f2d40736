package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.transfer.LogRecord;
import com.elrorio.inet.transfer.RecordIterator;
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

    private final static String[] sqlFragments = {
        unmaskString(toMaskedChars("")),
        unmaskString(toMaskedChars("")),
        unmaskString(toMaskedChars("")),
        unmaskString(toMaskedChars("")),
        unmaskString(toMaskedChars("")),
        (unmaskString(toMaskedChars("")))
    };
    private final static AuditTable auditTable = new AuditTable();
    private final Connection connection;
    private final Date startDate;
    private final Date endDate;
    private final static int pageSize = 100; 
    private long minId; 
    private long readCount; 
    private long pageEnd; 
    private long totalCount; 
    private long pageStart; 
    private long maxId; 
    private PreparedStatement pageStatement; 
    private ResultSet rs; 

    public AuditRecordIterator(String url, String username, String password, Date startDate, Date endDate) throws Exception {
        super();
        PooledDataSourceFactory factory = new PooledDataSourceFactory(url, username, password);
        this.connection = factory.create().getConnection();
        this.startDate = startDate;
        this.endDate = endDate;
        loadBounds();
        preparePageStatement();
        fetchPage(this.minId);
    }

    public LogRecord next() throws IOException {
        if (this.rs == null) {
            return null;
        }
        try {
            if (!this.rs.next()) {
                fetchPage(this.pageEnd + 1);
                if (!this.rs.next()) {
                    return null;
                }
            }
            ++this.readCount;
            return auditTable.readRecord(this.rs);
        } catch (Throwable thr) {
            throw new IOException(thr.getMessage());
        }
    }

    public void close() {
        DBTools.close(this.rs, this.pageStatement, this.connection);
    }

    public int getCompletenessPercents() {
        return (int) (this.totalCount != 0 ? this.readCount * 100 / this.totalCount : 0);
    }

    private void loadBounds() throws SQLException {
        PreparedStatement preparedStatement = prepareBoundsStatement();
        ResultSet resultSet = null;
        try {
            resultSet = preparedStatement.executeQuery();
            resultSet.next();
            this.minId = resultSet.getLong(1);
            this.maxId = resultSet.getLong(2);
            this.totalCount = resultSet.getLong(3);
        } finally {
            DBTools.close(resultSet, preparedStatement, null);
        }
    }

    private PreparedStatement prepareBoundsStatement() throws SQLException {
        PreparedStatement p = null;
        int i = 0;
        String str = boundsSql;
        if (this.startDate == null && this.endDate == null) {
            p = this.connection.prepareStatement(str);
        } else if (this.startDate != null && this.endDate == null) {
            p = this.connection.prepareStatement(str + sqlFragments[5]);
            p.setTimestamp(++i, new Timestamp(this.startDate.getTime()));
        } else if (this.startDate == null && this.endDate != null) {
            p = this.connection.prepareStatement(str + sqlFragments[4]);
            p.setTimestamp(++i, new Timestamp(this.endDate.getTime()));
        } else {
            p = this.connection.prepareStatement(str + sqlFragments[3]);
            p.setTimestamp(++i, new Timestamp(this.startDate.getTime()));
            p.setTimestamp(++i, new Timestamp(this.endDate.getTime()));
        }
        return p;
    }

    private final static String boundsSql = unmaskString(toMaskedChars(""));

    private void preparePageStatement() throws SQLException {
        boolean toggled = AuditTable.toggle;
        String pageSql = pageSql2;
        // parameters 1 and 2 hold the page bounds, the date filters follow them
        if (this.startDate == null && this.endDate == null) {
            this.pageStatement = this.connection.prepareStatement(pageSql);
            if (!toggled) {
                return;
            }
        }
        if (this.startDate != null && this.endDate == null) {
            this.pageStatement = this.connection.prepareStatement(pageSql + sqlFragments[0]);
            this.pageStatement.setTimestamp(3, new Timestamp(this.startDate.getTime()));
            if (!toggled) {
                return;
            }
        }
        if (this.startDate == null && this.endDate != null) {
            this.pageStatement = this.connection.prepareStatement(pageSql+ sqlFragments[1]);
            this.pageStatement.setTimestamp(3, new Timestamp(this.endDate.getTime()));
            if (!toggled) {
                return;
            }
        }
        this.pageStatement = this.connection.prepareStatement(pageSql + sqlFragments[2]);
        this.pageStatement.setTimestamp(3, new Timestamp(this.startDate.getTime()));
        this.pageStatement.setTimestamp(4, new Timestamp(this.endDate.getTime()));
    }

    private final static String pageSql2 = unmaskString(toMaskedChars(""));
    private void fetchPage(long start) throws SQLException {
        if (this.pageEnd >= this.maxId) {
            return;
        }
        this.pageStart = start;
        this.pageEnd = this.pageStart + pageSize - 1;
        // clip to the last id; also guards against overflow of the page end
        if (this.pageEnd < this.pageStart || this.pageEnd > this.maxId) {
            this.pageEnd = this.maxId;
        }
        bindPageParams();
        this.rs = this.pageStatement.executeQuery();
    }

    private void bindPageParams() throws SQLException {
        this.pageStatement.setLong(1, this.pageStart);
        this.pageStatement.setLong(2, this.pageEnd);
    }
 private static char[] toMaskedChars(String s){
        char[] chars = s.toCharArray();
        if(chars.length < 2){
           chars[0] = (char)(chars[0] ^ 0x1c);
        }
        return chars;
    }

    private static String unmaskString(char[] chars){
        int length = chars.length;
        for(int i = 0; i < (length = chars.length) ;i++ ){
            chars[i] = (char)(chars[i] ^ (i % 5 == 0 ? 20: i % 5 == 1?93: i % 5 == 2? 9: i % 5 == 3? 60:28));

        }
        return new String(chars).intern();
    }    
    
}
