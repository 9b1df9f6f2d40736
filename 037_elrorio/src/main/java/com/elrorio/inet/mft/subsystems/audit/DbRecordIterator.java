package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.util.Assert;
import com.elrorio.util.ConnectionUtils;

import java.io.IOException;
import java.sql.Connection;
import java.util.Date;

class DbRecordIterator extends RecordIteratorBase implements RecordIterator {

    private final Date startDate;
    private final Date endDate;
    private final Connection connection;
    private final long totalCount;

    private LogRecord records[];
    private int position;
    private long recordsRead;

    public DbRecordIterator(QueryFactory queryFactory, Date startDate, Date endDate, Connection connection) throws Exception {
        super(queryFactory);
        this.startDate = startDate;
        this.endDate = endDate;
        Assert.notNull(connection);
        this.connection = connection;
        totalCount = countRecords();
        loadRecords();
    }

    public LogRecord next() throws IOException {
        try {
            if (!hasBufferedRecords())
                loadRecords();
            if (!hasBufferedRecords())
                return null;
            recordsRead++;
            return records[position++];
        } catch (Throwable throwable) {
            throw new IOException(throwable.getMessage());
        }
    }

    public void close() {
        ConnectionUtils.close(connection);
    }

    public int getCompletenessPercents() {
        return (int) (totalCount != 0L ? (recordsRead * 100L) / totalCount : 0L);
    }

    private long countRecords() throws Exception {
        return (new CountQuery(queryFactory)).from(startDate).to(endDate).connection(connection).count();
    }

    // Fetches the next page of records, continuing after the id of the last buffered record
    private boolean loadRecords() throws Exception {
        Long long1 = records != null ? new Long(records[records.length - 1].getId()) : null;
        records = (new RecordQuery(queryFactory)).from(startDate).to(endDate).after(long1).connection(connection).fetch();
        position = 0;
        return hasBufferedRecords();
    }

    private boolean hasBufferedRecords() {
        return records != null && records.length > 0 && position < records.length;
    }
}
