package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.util.DBTools;
import com.elrorio.util.db.sql.Criterion;
import com.elrorio.util.db.sql.Field;
import com.elrorio.util.db.sql.Select;
import com.elrorio.util.db.sql.criterions.BetweenCriterion;
import com.elrorio.util.db.sql.criterions.GreaterOrEqualCriterion;
import com.elrorio.util.db.sql.criterions.LessOrEqualCriterion;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

class RecordCountQuery extends AuditQuery {

    private Date fromDate;
    private Date toDate;
    private long count;

    public RecordCountQuery(AuditTable table) {
        super(table);
    }

    public Date getFromDate() {
        return fromDate;
    }

    public RecordCountQuery setFromDate(Date fromDate) {
        this.fromDate = fromDate;
        return this;
    }

    public Date getToDate() {
        return toDate;
    }

    public RecordCountQuery setToDate(Date toDate) {
        this.toDate = toDate;
        return this;
    }

    public long getCount() {
        return count;
    }

    public RecordCountQuery execute(Connection connection) throws Exception {

        count = 0;

        Field countField = new Field(countColumn, Types.INTEGER);
        Criterion criteria = buildCriteria();

        Select select = new Select(table.getName(), new Field[]{countField}, criteria, null);
        PreparedStatement statement = select.createStatement(connection);

        try {

            ResultSet records = statement.executeQuery();

            records.next();
            count = records.getLong(1);

            return this;
        } finally {
            DBTools.close(statement);
        }
    }

    private Criterion buildCriteria() {
        if (fromDate != null && toDate != null) {
            return new BetweenCriterion(AuditTable.dateColumn, new Timestamp(fromDate.getTime()), new Timestamp(toDate.getTime()));
        }
        if (fromDate != null) {
            return new GreaterOrEqualCriterion(AuditTable.dateColumn, new Timestamp(fromDate.getTime()));
        }
        if (toDate != null) {
            return new LessOrEqualCriterion(AuditTable.dateColumn, new Timestamp(toDate.getTime()));
        }
        return null;
    }

    
    static {countColumn = xorDecode(toXorChars("")); }
    private static final String countColumn;

    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x5a;
        }
        return cs;
    }

    private static String xorDecode(char[] cs) {
        for (int i = 0, l = cs.length; i < l; i++) {
            cs[i] ^= (switch (i % 5) {
            case 0 -> 0x5b;
            case 1 -> 0x09;
            case 2 -> 0x55;
            case 3 -> 0x70;
            default -> 0x5a;
            });
        }
        return new String(cs).intern();
    }

}
