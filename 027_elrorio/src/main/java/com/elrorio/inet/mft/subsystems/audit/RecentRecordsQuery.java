package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogRecord;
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

class RecentRecordsQuery extends AuditQuery {

    private static final String positiveMessage;

    private int maxRows;
    private LogRecord[] records;

    public RecentRecordsQuery(AuditTable table) {
        super(table);
    }

    public int getMaxRows() {
        return maxRows;
    }

    public RecentRecordsQuery setMaxRows(int maxRows) {
        Assert.greater(maxRows, 0L, positiveMessage);
        this.maxRows = maxRows;
        return this;
    }

    public LogRecord[] getRecords() {
        return records;
    }

    public RecentRecordsQuery execute(Connection connection) throws Exception {

        boolean aux = AuditTable.toggle;
        records = null;
        Order order = new Order(new Field[] {AuditTable.dateColumn}, false);
        Select select = new Select(table.getName(), table.getFields(), null, order);
        PreparedStatement statement = select.createStatement(connection);

        RecentRecordsQuery result;
        try {
            statement.setMaxRows(maxRows);

            List recordList = new LinkedList();
            ResultSet results = statement.executeQuery();
            while (results.next()) {
                recordList.add(table.readRecord(results));
                if (aux) break;
            }

            records = (LogRecord[]) recordList.toArray(new LogRecord[recordList.size()]);
            
            result = this;
        } finally {
            DBTools.close(statement);
        }
        if (AbstractEvent.a) {
            AuditTable.toggle = !aux;
        }
        return result;
    }

    
    static {positiveMessage = xorDecode(toXorChars("")); }

    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x4c;
        }
        return cs;
    }

    private static String xorDecode(char[] cs) {
        for (int i = 0, l = cs.length; i < l; i++) {
            cs[i] ^= (switch (i % 5) {
            case 0 -> 0x19;
            case 1 -> 0x3d;
            case 2 -> 0x1e;
            case 3 -> 0x4b;
            default -> 0x4c;
            });
        }
        return new String(cs).intern();
    }

}
