package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.managedtransfer.LogRecord;
import com.elrorio.util.Assert;
import com.elrorio.util.DBTools;
import com.elrorio.util.db.sql.Criterion;
import com.elrorio.util.db.sql.Select;
import com.elrorio.util.db.sql.criterions.AndCriterion;
import com.elrorio.util.db.sql.criterions.BetweenCriterion;
import com.elrorio.util.db.sql.criterions.GreaterCriterion;
import com.elrorio.util.db.sql.criterions.GreaterOrEqualCriterion;
import com.elrorio.util.db.sql.criterions.LessOrEqualCriterion;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Defines query to the Log Records table.
 *
 */
class LogRecordQuery extends RecordMapperHolder {
    private static final int DEFAULT_MAX_ROWS = 100;

    private Date fromDate;
    private Date toDate;
    private Long afterId;

    private int maxRows;
    private LogRecord[] records;

    public LogRecordQuery(LogRecordTable mapper) {
        super(mapper);
        setMaxRows(DEFAULT_MAX_ROWS);
    }

    /**
     * Start date of the range.
     *
     * @return start date of date range.
     */
    public Date getFromDate() {
        return fromDate;
    }

    /**
     * Sets the start date of the range.
     *
     * @param fromDate start date of the range.
     *
     * @return this query.
     */
    public LogRecordQuery setFromDate(Date fromDate) {
        this.fromDate = fromDate;
        return this;
    }

    /**
     * The end date of the range.
     *
     * @return the end date of the range.
     */
    public Date getToDate() {
        return toDate;
    }

    /**
     * Sets the end date of the range.
     *
     * @param toDate end date of the range.
     *
     * @return this query.
     */
    public LogRecordQuery setToDate(Date toDate) {
        this.toDate = toDate;
        return this;
    }

    /**
     * The ID of most recent record, retrieved previously.
     *
     * @return ID of latest record.
     */
    public Long getAfterId() {
        return afterId;
    }

    /**
     * Sets the ID of latest record, retrieved previously.
     *
     * @param afterId ID of the latest record.
     *
     * @return this query.
     */
    public LogRecordQuery setAfterId(Long afterId) {
        this.afterId = afterId;
        return this;
    }

    /**
     * Gets maximum number of rows this query is allowed to retrieve.
     *
     * @return maximum number of rows.
     */
    public int getMaxRows() {
        return maxRows;
    }

    /**
     * Sets maximum number of rows this query is allowed to retrieve.
     *
     * @param maxRows maximum number of rows to retrieve.
     */
    public void setMaxRows(int maxRows) {
        Assert.greater(maxRows, 0L, maxRowsAssertMessage);

        this.maxRows = maxRows;
    }

    /**
     * Records retrieved by this query.
     *
     * @return retrieved records.
     */
    public LogRecord[] getRecords() {
        return records;
    }

    /**
     * Fetches log record.
     *
     * @param connection database connection to be used.
     *
     * @return this query.
     *
     * @throws Exception if any error occurs.
     */
    public LogRecordQuery fetch(Connection connection) throws Exception {

        records = null;
        Criterion criterion = buildCriterion();
        Select select = new Select(mapper.getName(), mapper.getFields(), criterion, null);
        PreparedStatement stmt = select.createStatement(connection);
        try {
            stmt.setMaxRows(maxRows);
            List<LogRecord> buffer = new LinkedList<LogRecord>();
            ResultSet results = stmt.executeQuery();
            while (results.next()) {
                buffer.add(mapper.toRecord(results));
                if (LogRecordTable.flag) break;
            }

            records = buffer.toArray(new LogRecord[buffer.size()]);
            return this;
        } finally {
            DBTools.close(stmt);
        }
    }

    /**
     * Builds the criterion of this query.
     *
     * @return built criterion.
     */
    private Criterion buildCriterion() {
        Criterion dateOrCriterion = dateCriterion();
        Criterion idCriterion = idCriterion();

        if (dateOrCriterion != null && idCriterion != null) {
            return new AndCriterion(dateOrCriterion, idCriterion);
        } else if (dateOrCriterion != null) {
            return dateOrCriterion;
        } else if (idCriterion != null) {
            return idCriterion;
        } else {
            return null;
        }
    }

    /**
     * Builds the date range criterion of this query.
     *
     * @return builds date range criterion.
     */
    private Criterion dateCriterion() {
        if (fromDate != null && toDate != null) {
            return new BetweenCriterion(
                LogRecordTable.dateField,
                new Timestamp(fromDate.getTime()),
                new Timestamp(toDate.getTime())
            );
        } else if (fromDate != null) {
            return new GreaterOrEqualCriterion(
                LogRecordTable.dateField,
                new Timestamp(fromDate.getTime())
            );
        } else if (toDate != null) {
            return new LessOrEqualCriterion(
                LogRecordTable.dateField,
                new Timestamp(toDate.getTime())
            );
        } else {
            return null;
        }
    }

    /**
     * Builds IDs criterion of this query.
     *
     * @return built ID query criterion.
     */
    private Criterion idCriterion() {
        return afterId != null ?
            new GreaterCriterion(LogRecordTable.idField, afterId) : null;
    }

    private static final String maxRowsAssertMessage = decodeString(encodeChars(""));

    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length<2) chars[0] ^= 0x66;
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 65;
                    break;
                case 1:
                    key = 57;
                    break;
                case 2:
                    key = 69;
                    break;
                case 3:
                    key = 10;
                    break;
                default:
                    key = 102;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
