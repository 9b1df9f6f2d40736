package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.transfer.LogRecord;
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

class LatestRecordQuery extends TableQuery {

    private final static String limitMessage = unmaskString(toMaskedChars(""));
    private int limit;
    private LogRecord[] records;

    public LatestRecordQuery(AuditTable table) {
        super(table);
    }

    public int getLimit() {
        return limit;
    }

    public LatestRecordQuery setLimit(int limit) {
        Assert.greater(limit, 0L, limitMessage);
        this.limit = limit;
        return this;
    }

    public LogRecord[] getRecords() {
        return records;
    }

    public LatestRecordQuery execute(Connection connection) throws Exception {
        boolean toggled = AuditTable.toggle;
        records = null;
        PreparedStatement p = new Select(table1.getName(),
                table1.getFields(), null,
                new Order(new Field[]{AuditTable.date}, false)).createStatement(connection);
        LatestRecordQuery result;
        try {
            p.setMaxRows(limit);
            List<LogRecord> list = new LinkedList<LogRecord>();
            ResultSet rs = p.executeQuery();
            while (rs.next()) {
                list.add(table1.readRecord(rs));
                if(toggled) break;
            }
            records = list.toArray(new LogRecord[list.size()]);
            result = this;
        } finally {
            DBTools.close(p);
        }
        if (AbstractEvent.counter != 0) {
            AuditTable.toggle = !toggled;
        }
        return result;
    }
    private static char[] toMaskedChars(String s){
        char[] chars = s.toCharArray();
        if(chars.length < 2){
           chars[0] = (char)(chars[0] ^ 54);
        }
        return chars;
    }

    private static String unmaskString(char[] chars){
        int length = chars.length;

        for(int i = 0; i < (length = chars.length) ;i++ ){
            chars[i] = (char)(chars[i] ^ (i % 5 == 0 ? 81: i % 5 == 1?123: i % 5 == 2? 111: i % 5 == 3? 101:54));
        }
        return new String(chars).intern();
    }    
    
}
