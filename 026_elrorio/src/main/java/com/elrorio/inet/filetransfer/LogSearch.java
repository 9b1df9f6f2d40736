package com.elrorio.inet.filetransfer;

import com.elrorio.util.ComponentAnnotation;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.Timing;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ExpressionContext;

import java.io.Serializable;
import java.util.Date;

@ComponentAnnotation
public class LogSearch implements Serializable {

    private String name;
    private int maxResultRecords;
    private Date date;
    private Date startDate;
    private Date endDate;
    private String criteriaString;
    private int completenessPercents;
    private String errorMessage;
    private static final String[] messages;

    // Decodes the packed message strings used by the checks and toString.
    static {
        String[] decoded = new String[13];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 32;
        int key = 40;
        boolean secondPart = false;
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 57;
                        break;
                    case 1:
                        mask = 49;
                        break;
                    case 2:
                        mask = 109;
                        break;
                    case 3:
                        mask = 21;
                        break;
                    case 4:
                        mask = 92;
                        break;
                    case 5:
                        mask = 9;
                        break;
                    default:
                        mask = 49;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = 23;
            position = -1;
            key = 10;
            secondPart = true;
        }
        messages = decoded;
    }

    public LogSearch(String name, int maxResultRecords, Date date, Date startDate, Date endDate,
                     String criteriaString, int completenessPercents, String errorMessage) {
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertGreater(maxResultRecords, 0L, messages[2]);
        this.maxResultRecords = maxResultRecords;
        Parameters.assertNotNull(date);
        this.date = date;
        this.startDate = startDate;
        this.endDate = endDate;
        Parameters.assertNotNull(criteriaString);
        this.criteriaString = criteriaString;
        Parameters.assertInRangeInclusive(completenessPercents, 0L, 100L, messages[0]);
        this.completenessPercents = completenessPercents;
        this.errorMessage = errorMessage;
    }

    public LogSearch(String name, int maxResultRecords, Date date, Date startDate, Date endDate,
                     String criteriaString) {
        this(name, maxResultRecords, date, startDate, endDate, criteriaString, 0, null);
    }

    public LogSearch(LogSearch another) {
        this(another.name, another.maxResultRecords, new Date(Timing.currentTimeMillis()), another.startDate, another.endDate,
                another.criteriaString, 0, null);
    }

    public LogSearch() {}

    public String getName() {
        return name;
    }

    public void setName(String name) {
        Parameters.assertNotNull(name);
        this.name = name;
    }

    public int getMaxResultRecords() {
        return maxResultRecords;
    }

    public void setMaxResultRecords(int maxResultRecords) {
        Parameters.assertGreater(maxResultRecords, 0L, messages[12]);
        this.maxResultRecords = maxResultRecords;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        Parameters.assertNotNull(date);
        this.date = date;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getCriteriaString() {
        return criteriaString;
    }

    public void setCriteriaString(String criteriaString) {
        Parameters.assertNotNull(criteriaString);
        this.criteriaString = criteriaString;
    }

    public void setCriteria(UnaryFunction<ExpressionContext, Object> criteria) {
        this.criteriaString = criteria != null ? criteria.toString() : messages[7];
    }

    public int getCompletenessPercents() {
        return completenessPercents;
    }

    public void setCompletenessPercents(int completenessPercents) {
        Parameters.assertInRangeInclusive(completenessPercents, 0L, 100L, messages[9]);
        this.completenessPercents = completenessPercents;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void stop(String errorMessage) {
        this.date = new Date(Timing.currentTimeMillis());
        this.errorMessage = errorMessage;
        if (!errorOccurred()) {
            completenessPercents = 100;
        }
    }

    public boolean completed() {
        return errorOccurred() || completenessPercents == 100;
    }

    public boolean errorOccurred() {
        return StringUtils.isNotEmpty(errorMessage);
    }
    public void reset() {
        this.completenessPercents = 0;
        this.errorMessage = null;
    }

    @Override
    public String toString() {
        return messages[10] + name + '\'' +
                messages[1] + maxResultRecords +
                messages[5] + date +
                messages[6] + startDate +
                messages[3] + endDate +
                messages[4] + criteriaString +
                messages[11] + completenessPercents +
                messages[8] + errorMessage + '\'' +
                '}';
    }
}
