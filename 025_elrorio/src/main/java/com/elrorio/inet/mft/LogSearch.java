package com.elrorio.inet.mft;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.SystemClock;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ExpressionContext;

import java.io.Serializable;
import java.util.Date;

@ApplicationMarker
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

    // Decodes the message table from length-prefixed, XOR-masked segments of two sources.
    static {
        String[] decoded = new String[13];
        int index = 0;
        String source = "";
        int sourceLength = source.length();
        int blockLength = 7;
        int position = -1;
        int base = 70;
        boolean secondSource = false;

        while (true) {
            ++position;
            char[] chars = source.substring(position, position + blockLength).toCharArray();
            int i = 0;
            do {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 89;
                        break;
                    case 1:
                        key = 125;
                        break;
                    case 2:
                        key = 25;
                        break;
                    case 3:
                        key = 111;
                        break;
                    case 4:
                        key = 22;
                        break;
                    case 5:
                        key = 123;
                        break;
                    default:
                        key = 57;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (base ^ key));
                ++i;
            } while (i < chars.length);

            decoded[index++] = new String(chars).intern();
            position += blockLength;
            if (position < sourceLength) {
                blockLength = source.charAt(position);
                continue;
            }
            if (secondSource) {
                break;
            }

            source = "";
            sourceLength = source.length();
            blockLength = 19;
            position = -1;
            base = 112;
            secondSource = true;
        }

        messages = decoded;
    }

    public LogSearch(String name, int maxResultRecords, Date date, Date startDate, Date endDate, String criteriaString, int completenessPercents, String errorMessage) {
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertGreater(maxResultRecords, 0L, messages[4]);
        this.maxResultRecords = maxResultRecords;
        Parameters.assertNotNull(date);
        this.date = date;
        this.startDate = startDate;
        this.endDate = endDate;
        Parameters.assertNotNull(criteriaString);
        this.criteriaString = criteriaString;
        Parameters.assertInRangeInclusive(completenessPercents, 0L, 100L, messages[7]);
        this.completenessPercents = completenessPercents;
        this.errorMessage = errorMessage;
    }

    public LogSearch(String name, int maxResultRecords, Date date, Date startDate, Date endDate, String criteriaString) {
        this(name, maxResultRecords, date, startDate, endDate, criteriaString, 0, null);
    }

    public LogSearch(LogSearch logSearch) {
        this(logSearch.name, logSearch.maxResultRecords, new Date(SystemClock.currentTimeMillis()), logSearch.startDate, logSearch.endDate, logSearch.criteriaString, 0, null);
    }

    public LogSearch() {
    }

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
        Parameters.assertGreater(maxResultRecords, 0L, messages[6]);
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
        criteriaString = criteria != null ? criteria.toString() : messages[10];
    }

    public int getCompletenessPercents() {
        return completenessPercents;
    }

    public void setCompletenessPercents(int completenessPercents) {
        Parameters.assertInRangeInclusive(completenessPercents, 0L, 100L, messages[8]);
        this.completenessPercents = completenessPercents;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void stop(String errorMessage) {
        date = new Date(SystemClock.currentTimeMillis());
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
        completenessPercents = 0;
        errorMessage = null;
    }

    @Override
    public String toString() {
        return messages[3] + name + '\'' +
                messages[11] + maxResultRecords +
                messages[0] + date +
                messages[1] + startDate +
                messages[12] + endDate +
                messages[2] + criteriaString +
                messages[5] + completenessPercents +
                messages[9] + errorMessage + '\'' +
                '}';
    }
}
