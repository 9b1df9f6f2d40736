package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.transfer.LogRecord;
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

class FilteredRecordQuery extends TableQuery {

    private final static String limitMessage = unmaskString(toMaskedChars(""));
    private final static int defaultLimit = 100;
    private Date startDate;
    private Date endDate;
    private Long minId;
    private int limit;
    private LogRecord[] records;

    public FilteredRecordQuery(AuditTable table1) {
        super(table1);
        setLimit(defaultLimit);
    }

    public Date getStartDate() {
        return startDate;
    }

    public FilteredRecordQuery setStartDate(Date date) {
        startDate = date;
        return this;
    }

    public Date getEndDate() {
        return endDate;
    }

    public FilteredRecordQuery setEndDate(Date d) {
        endDate = d;
        return this;
    }

    public Long getMinId() {
        return minId;
    }

    public FilteredRecordQuery setMinId(Long l) {
        minId = l;
        return this;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int size) {
        Assert.greater(size, 0L, limitMessage);
        limit = size;
    }

    public LogRecord[] getRecords() {
        return records;
    }

    public FilteredRecordQuery execute(Connection connection) throws Exception {
        boolean toggled = AuditTable.toggle;
        records = null;
        PreparedStatement p = new Select(table1.getName(), table1.getFields(),
                buildCriteria(), null).createStatement(connection);
        try {
            p.setMaxRows(limit);
            List<LogRecord> list = new LinkedList<LogRecord>();
            ResultSet rs = p.executeQuery();
            while (rs.next()) {
                list.add(table1.readRecord(rs));
              if(toggled) break;
            }
            records = list.toArray(new LogRecord[list.size()]);
            return this;
        } finally {
            DBTools.close(p);
        }

    }

    private Criterion buildCriteria() {
        Criterion criterion = buildDateCriterion();
        Criterion criterion1 = buildMinIdCriterion();
        if (criterion != null && criterion1 != null) {
            return new AndCriterion(criterion, criterion1);
        }
        if (criterion != null) {
            return criterion;
        }
        if (criterion1 != null) {
            return criterion1;
        }
        return null;
    }

    private Criterion buildDateCriterion() {
        if (startDate != null && endDate != null) {
            return new BetweenCriterion(AuditTable.date, new Timestamp(startDate.getTime()),
                    new Timestamp(endDate.getTime()));
        }
        if (startDate != null) {
            return new GreaterOrEqualCriterion(AuditTable.date,
                    new Timestamp(startDate.getTime()));
        }
        if (endDate != null) {
            return new LessOrEqualCriterion(AuditTable.date,
                    new Timestamp(endDate.getTime()));
        }
        return null;
    }

    private Criterion buildMinIdCriterion() {
        if (minId != null) {
            return new GreaterCriterion(AuditTable.id, minId);
        }
        return null;
    }
    private static char[] toMaskedChars(String s){
         char[] string = s.toCharArray();
         if(string.length < 2){
            string[0] = (char)(string[0] ^ 118);
         }
         return string;
     }
 
     private static String unmaskString(char[] chars){
         int length = chars.length;
         for(int i = 0; i < (length = chars.length) ;i++ ){
             char xorKey = 118;
             int cop = (int) i % 5;
             switch(cop){
                 case 4: xorKey = 118; break;
                 case 0: xorKey = 111; break;
                 case 1: xorKey = 61; break;
                 case 2: xorKey = '#'; break;
                 case 3: xorKey = 'B'; break;
             }
             chars[i] = (char) (chars[i] ^  xorKey);
         }
         return new String(chars).intern();
     }    
}
