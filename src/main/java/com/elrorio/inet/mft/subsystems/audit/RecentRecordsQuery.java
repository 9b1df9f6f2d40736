/*
 * Loads log records from the mapper's table ordered by its date field, keeping at most a chosen
 * number of rows. Callers set the cap with setLimit, run loadRecords on an open connection, then
 * read the array through getRecords. The inherited mapper supplies the table name, the columns and
 * the conversion of each row. Two shared static flags can cut the load short after one row and are
 * flipped afterwards.
 */
package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.managedtransfer.LogRecord;
import com.elrorio.util.Assert;
import com.elrorio.util.DBTools;
import com.elrorio.util.db.sql.Field;
import com.elrorio.util.db.sql.Order;
import com.elrorio.util.db.sql.Select;
import com.elrorio.util.event.AbstractEvent;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.LinkedList;
import java.util.List;

class RecentRecordsQuery extends RecordMapperHolder {

    /**
     * Row cap passed to setMaxRows; it stays 0 until setLimit runs, and JDBC treats 0 as no cap.
     */
    private int limit;
    /**
     * Cleared at the start of each load, so a query that throws leaves it null.
     */
    private LogRecord[] records;
    private static final String errorMessage = decryptString(decryptChars(""));

    public RecentRecordsQuery(LogRecordTable mapper) {
        super(mapper);
    }

    public int getLimit() {
        return limit;
    }

    public RecentRecordsQuery setLimit(int limit) {
        // Rejects zero and negative values, so a limit once set is at least 1.
        Assert.greater(limit, 0L, errorMessage);
        this.limit = limit;
        return this;
    }

    public LogRecord[] getRecords() {
        return records;
    }

    public RecentRecordsQuery loadRecords(Connection connection) throws Exception {
        // Read once so the loop and the toggle at the end use the same value.
        boolean flag = LogRecordTable.flag;
        records = null;
        Order order = new Order(new Field[]{LogRecordTable.dateField}, false);
        Select select = new Select(mapper.getName(), mapper.getFields(), null, order);
        PreparedStatement statement = select.createStatement(connection);
        try {
            // With a limit of 5 the driver returns at most five rows.
            statement.setMaxRows(limit);
            List<LogRecord> featureList = new LinkedList<>();
            ResultSet result = statement.executeQuery();
            while (result.next()) {
                LogRecord record = mapper.toRecord(result);
                featureList.add(record);
                // When the flag was set at entry, only the first row is kept.
                if (flag) {
                    break;
                }
            }
            records = featureList.toArray(new LogRecord[featureList.size()]);
        }
        finally {
            // Closing in finally releases the statement even when execution or mapping throws.
            DBTools.close(statement);
        }
        // Sets the shared table flag to the opposite of its value at entry, but only while the
        // event flag is set.
        if (AbstractEvent.flag) {
            LogRecordTable.flag = !flag;
        }
        return this;
    }

    private static char[] decryptChars(String token) {
        char[] arr = token.toCharArray();
        if (arr.length < 2) {
            char[] cArray = arr;
            cArray[0] ^= '\u001c';
        }
        return arr;
    }

    // Decodes a string constant with a rotating five-value XOR key.
    private static String decryptString(char[] chars) {
        int length = chars.length;
        char[] cArray = chars;
        int n = 0;
        while (length > n) {
            char[] cArray2 = cArray;
            int n2 = n;
            // Key cycles by index mod 5: index 0 uses 100, 1 uses 54, 2 uses 17, 3 uses 58, 4 uses
            // 28, and index 5 uses 100 again.
            cArray2[n2] ^= (char) (n % 5 != 0 ? (n % 5 != 1 ? (n % 5 != 2 ? (n % 5 != 3 ? 28 : 58) : 17) : 54)
                    : 100);
            ++n;
            length = cArray.length;
        }
        // Interned so equal results share one instance.
        return new String(cArray).intern();
    }
}
