package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogRecord;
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

class RecordSearchQuery extends AuditQuery {

    private static final String positiveMessage;

    private static final int defaultMaxRows = 100;

    private Date fromDate;
    private Date toDate;
    private Long minId;
    private int maxRows;
    private LogRecord[] records;

    public RecordSearchQuery(AuditTable table) {
        super(table);
        setMaxRows(defaultMaxRows);
    }

    public Date getFromDate() {
        return fromDate;
    }

    public RecordSearchQuery setFromDate(Date fromDate) {
        this.fromDate = fromDate;
        return this;
    }

    public Date getToDate() {
        return toDate;
    }

    public RecordSearchQuery setToDate(Date toDate) {
        this.toDate = toDate;
        return this;
    }

    public Long getMinId() {
        return minId;
    }

    public RecordSearchQuery setMinId(Long minId) {
        this.minId = minId;
        return this;
    }

    public int getMaxRows() {
        return maxRows;
    }

    public void setMaxRows(int maxRows) {
        Assert.greater(maxRows, 0L, positiveMessage);
        this.maxRows = maxRows;
    }

    public LogRecord[] getRecords() {
        return records;
    }

    public RecordSearchQuery execute(Connection connection) throws Exception {

        boolean aux = AuditTable.toggle;
        records = null;

        Criterion criteria = buildCriteria();
        Select select = new Select(table.getName(), table.getFields(), criteria, null);
        PreparedStatement statement = select.createStatement(connection);

        try {

            statement.setMaxRows(maxRows);

            List recordList = new LinkedList();
            ResultSet results = statement.executeQuery();
            while (results.next()) {
                recordList.add(table.readRecord(results));
                if (aux) break;
            }

            records = (LogRecord[]) recordList.toArray(new LogRecord[recordList.size()]);

            return this;
        } finally {
            DBTools.close(statement);
        }
    }

    private Criterion buildCriteria() {

        Criterion dateCriteria = buildDateCriterion();
        Criterion minIdCriteria = buildMinIdCriterion();

        if (dateCriteria != null && minIdCriteria != null) {
            return new AndCriterion(dateCriteria, minIdCriteria);
        }

        if (dateCriteria != null) {
            return dateCriteria;
        }

        if (minIdCriteria != null) {
            return minIdCriteria;
        }

        return null;
    }

    private Criterion buildDateCriterion() {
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

    private Criterion buildMinIdCriterion() {
        return minId != null ? new GreaterCriterion(AuditTable.idColumn, minId) : null;
    }

    
    static {positiveMessage = xorDecode(toXorChars(""));}


    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x52;
        }
        return cs;
    }

    private static String xorDecode(char[] cs) {
        for (int i = 0, l = cs.length; i < l; i++) {
            cs[i] ^= (switch (i % 5) {
            case 0 -> 0x78;
            case 1 -> 0x13;
            case 2 -> 0x03;
            case 3 -> 0x67;
            default -> 0x52;
            });
        }
        return new String(cs).intern();
    }

}
