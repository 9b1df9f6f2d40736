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
import java.util.Date;

class DateRangeCountQuery extends RecordMapperHolder {

    private Date startDate;
    private Date endDate;
    private long count;
    private static final String countColumn = decryptString(decryptChars(""));

    public DateRangeCountQuery(LogRecordTable mapper) {
        super(mapper);
    }

    public Date getStartDate() {
        return startDate;
    }

    public DateRangeCountQuery setStartDate(Date startDate) {
        this.startDate = startDate;
        return this;
    }

    public Date getEndDate() {
        return endDate;
    }

    public DateRangeCountQuery setEndDate(Date endDate) {
        this.endDate = endDate;
        return this;
    }

    public long getCount() {
        return count;
    }

    public DateRangeCountQuery countRecords(Connection connection) throws Exception {
        count = 0L;
        Field dateField = new Field(countColumn, 4);
        Field[] fields = {dateField};
        Select select = new Select(mapper.getName(), fields, buildCriterion(), null);
        PreparedStatement statement = select.createStatement(connection);
        try {
            ResultSet result = statement.executeQuery();
            result.next();
            count = result.getLong(1);
            return this;
        }
        finally {
            DBTools.close(statement);
        }
    }

    private Criterion buildCriterion() {
        if (startDate != null && endDate != null) {
            return new BetweenCriterion(LogRecordTable.dateField,
                    new Timestamp(startDate.getTime()),
                    new Timestamp(endDate.getTime()));
        }
        if (startDate != null) {
            return new GreaterOrEqualCriterion(LogRecordTable.dateField,
                    new Timestamp(startDate.getTime()));
        }
        if (endDate != null) {
            return new LessOrEqualCriterion(LogRecordTable.dateField,
                    new Timestamp(endDate.getTime()));
        }
        return null;
    }

    private static char[] decryptChars(String token) {
        char[] arr = token.toCharArray();
        if (arr.length < 2) {
            char[] cArray = arr;
            cArray[0] ^= '^';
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
            cArray2[n2] ^= (char) (n % 5 != 0 ? (n % 5 != 1 ? (n % 5 != 2 ? (n % 5 != 3 ? 94 : 124) : 59) : 84)
                    : 112);
            ++n;
            length = cArray.length;
        }
        return new String(cArray).intern();
    }
}
