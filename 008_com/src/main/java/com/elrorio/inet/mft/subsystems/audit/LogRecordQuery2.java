package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.filetransfer.LogRecord;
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

class LogRecordQuery2 extends RecordQuery {

    // fields --------------------------------------------------------------------------------------------------------

    private int maxRows;
    private LogRecord[] records;

    private static final String strings = fromXorChars(toXorChars(""));

    // constructors --------------------------------------------------------------------------------------------------

    public LogRecordQuery2(LogRecordTable table) {
        super(table);
    }

    // configuration -------------------------------------------------------------------------------------------------

    public int getMaxRows() {
        return maxRows;
    }

    public LogRecordQuery2 setMaxRows(int maxRows) {
        Assert.greater(maxRows, 0L, strings);
        this.maxRows = maxRows;
        return this;
    }

    // view ----------------------------------------------------------------------------------------------------------

    public LogRecord[] getRecords() {
        return records;
    }

    // public --------------------------------------------------------------------------------------------------------

    public LogRecordQuery2 fetch(Connection connection) throws Exception {
        int count = LogRecordTable.counter;
        records = null;
        Select select = new Select(this.table.getName(), this.table.getFields(), null, new Order(new Field[] {LogRecordTable.date}, false));
        PreparedStatement statement = select.createStatement(connection);
        try {
            statement.setMaxRows(maxRows);
            List reading = new LinkedList();
            ResultSet result = statement.executeQuery();
            while (result.next()) {
                reading.add(this.table.readRecord(result));
                if (count != 0)
                    break;
            }
            records = (LogRecord[])(LogRecord[])reading.toArray(new LogRecord[reading.size()]);
        } finally {
            DBTools.close(statement);
        }
        if (AbstractEvent.counter != 0) {
            count++;
            LogRecordTable.counter = count;
        }
        return this;
    }

    // private -------------------------------------------------------------------------------------------------------

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 97;
        }
        return chars;
    }

    private static String fromXorChars(char[] secret) {
        return new String(decryptCharArray(secret)).intern();
    }

    private static char[] decryptCharArray(char[] chars) {
        for (char loc = 0, locks = (char)chars.length; loc < locks; loc++)
            chars[loc] ^= (char)(key(loc));
        return chars;
    }

    private static char key(int loc) {
        switch (loc % 5) {
            case 0: return 6;
            case 1: return 77;
            case 2: return 12;
            case 3: return 44;
            default: return 97;
        }
    }
}
