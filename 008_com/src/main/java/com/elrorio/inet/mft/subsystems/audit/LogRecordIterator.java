package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.managedtransfer.LogRecord;
import com.elrorio.inet.filetransfer.RecordIterator;
import com.elrorio.util.Assert;
import com.elrorio.util.DBTools;

import java.io.IOException;
import java.sql.Connection;
import java.util.Date;

/**
 * Iterator of logged records.
 *
 */
class LogRecordIterator extends RecordMapperHolder implements RecordIterator {
    private final Date fromDate;
    private final Date toDate;
    private final Connection connection;

    private final long total;

    private LogRecord[] batch;
    private int position;
    private long delivered;

    /**
     * Creates new log records iterator.
     *
     * @param mapper table mapping.
     * @param connection database connection to be used.
     * @param fromDate starting date.
     * @param toDate end date.
     *
     * @throws Exception if this iterator cannot be initialized properly.
     */
    public LogRecordIterator(LogRecordTable mapper, Date fromDate, Date toDate, Connection connection)
        throws Exception {
        super(mapper);

        this.fromDate = fromDate;
        this.toDate = toDate;

        Assert.notNull(connection);
        this.connection = connection;

        this.total = countRecords();
        loadBatch();
    }

    /**
     * Returns next log record in sequence.
     *
     * @return next log record in sequence.
     *
     * @throws IOException if an I/O error occurs.
     */
    public LogRecord next() throws IOException {
        try {
            if (!hasBatch()) {
                loadBatch();
            }

            if (!hasBatch()) {
                return null;
            }
            delivered++;
            return batch[position++];
        } catch (Throwable e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Closes this iterator.
     */
    public void close() {
        DBTools.close(connection);
    }

    /**
     * Gets completeness percents.
     *
     * @return completeness percents.
     */
    public int getCompletenessPercents() {
        return (int)(total != 0 ? delivered * 100 / total : 0);
    }

    /**
     * Counts records that should be returned by this iterator.
     *
     * @return count of returned records.
     *
     * @throws Exception if the count cannot be retrieved for any reason.
     */
    private long countRecords() throws Exception {
        DateRangeCountQuery query = new DateRangeCountQuery(mapper);
        query.setStartDate(fromDate);
        query.setEndDate(toDate);

        return query.countRecords(connection).getCount();
    }

    /**
     * Loads next batch of records.
     *
     * @return {@code true} if the records was loaded, {@code false} otherwise.
     *
     * @throws Exception if the records cannot be loaded.
     */
    private boolean loadBatch() throws Exception {
        Long afterId = (batch != null) ? new Long(batch[batch.length - 1].getId()) : null;

        LogRecordQuery query = new LogRecordQuery(mapper);
        query.setFromDate(fromDate).setToDate(toDate).setAfterId(afterId);

        batch = query.fetch(connection).getRecords();
        position = 0;

        return hasBatch();
    }

    /**
     * Checks if current batch has records.
     *
     * @return {@code true} if current batch has records, {@code false}
     * otherwise.
     */
    private boolean hasBatch() {
        return batch != null && batch.length > 0 && position < batch.length;
    }
}
