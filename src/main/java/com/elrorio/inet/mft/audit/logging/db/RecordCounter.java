/*
 * Counts log rows in an optional date range with a single COUNT(*) select over the record table.
 * Dates are set through chained setters, execute runs the query on the given connection, and
 * getCount reads the stored result.
 */
package com.elrorio.inet.mft.audit.logging.db;

import com.elrorio.util.DBTools;
import com.elrorio.util.sql.Criterion;
import com.elrorio.util.sql.Field;
import com.elrorio.util.sql.Select;
import com.elrorio.util.sql.criterions.BetweenCriterion;
import com.elrorio.util.sql.criterions.GreaterOrEqualCriterion;
import com.elrorio.util.sql.criterions.LessOrEqualCriterion;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

class RecordCounter extends RecordDao {

    private Date startDate;
    private Date endDate;

    private long count;

    public RecordCounter(RecordTable table) {
        super(table);
    }

    public Date getStartDate() {
        return startDate;
    }

    public RecordCounter setStartDate(Date startDate) {
        this.startDate = startDate;
        return this;
    }

    public Date getEndDate() {
        return endDate;
    }

    public RecordCounter setEndDate(Date endDate) {
        this.endDate = endDate;
        return this;
    }

    public long getCount() {
        return count;
    }

    /**
     * count is reset first, so a failed query leaves it at 0. The aggregate yields one row, so a
     * single next call is enough, and closing the statement also closes its result set.
     */
    public RecordCounter execute(Connection connection) throws Exception {
        count = 0;
        PreparedStatement statement =
                new Select(table.getName(), new Field[]{new Field("COUNT(*)", Types.INTEGER)}, getCriterion(), null)
                        .createStatement(connection);
        try {
            ResultSet set = statement.executeQuery();
            set.next();
            count = set.getLong(1);
            return this;
        } finally {
            DBTools.close(statement);
        }
    }

    /**
     * Uses the same date conditions as DateFinder: inclusive when both dates are set and
     * open-ended on one side otherwise. Returns null, which counts every row, when neither date is
     * set.
     */
    private Criterion getCriterion() {
        if (startDate != null && endDate != null) {
            return new BetweenCriterion(RecordTable.DATE, new Timestamp(startDate.getTime()),
                    new Timestamp(endDate.getTime()));
        } else if (startDate != null) {
            return new GreaterOrEqualCriterion(RecordTable.DATE, new Timestamp(startDate.getTime()));
        } else if (endDate != null) {
            return new LessOrEqualCriterion(RecordTable.DATE, new Timestamp(endDate.getTime()));
        } else {
            return null;
        }
    }

}
