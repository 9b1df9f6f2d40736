package com.elrorio.inet.mft;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Clock2;
import com.elrorio.util.Parameters;
import com.elrorio.util.TextUtil;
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

    public LogSearch(String name, int maxResultRecords, Date date, Date startDate, Date endDate, String criteriaString) {
        this(name, maxResultRecords, date, startDate, endDate, criteriaString, 0, null);
    }

    public LogSearch(LogSearch other) {
        this(other.name, other.maxResultRecords, new Date(Clock2.currentTime()),
                other.startDate, other.endDate, other.criteriaString, 0, null);
    }

    public LogSearch(String name, int maxResultRecords, Date date, Date startDate, Date endDate,
                     String criteriaString, int completenessPercents, String errorMessage) {
        Parameters.assertNotNull(name);
        this.name = name;

        Parameters.assertGreater(maxResultRecords, 0L, messages[3]);
        this.maxResultRecords = maxResultRecords;

        Parameters.assertNotNull(date);
        this.date = date;
        this.startDate = startDate;
        this.endDate = endDate;

        Parameters.assertNotNull(criteriaString);
        this.criteriaString = criteriaString;

        Parameters.assertInRangeInclusive(completenessPercents, 0L, 100L, messages[2]);
        this.completenessPercents = completenessPercents;
        this.errorMessage = errorMessage;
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
        Parameters.assertGreater(maxResultRecords, 0L, messages[9]);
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
        this.criteriaString = criteria != null ? criteria.toString() : messages[6];
    }

    public int getCompletenessPercents() {
        return completenessPercents;
    }

    public void setCompletenessPercents(int completenessPercents) {
        Parameters.assertInRangeInclusive(completenessPercents, 0L, 100L, messages[4]);
        this.completenessPercents = completenessPercents;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void stop(String errorMessage) {
        this.date = new Date(Clock2.currentTime());
        this.errorMessage = errorMessage;
        if (!errorOccurred()) {
            this.completenessPercents = 100;
        }
    }

    public boolean completed() {
        return errorOccurred() || completenessPercents == 100;
    }

    public boolean errorOccurred() {
        return TextUtil.isNotBlank(errorMessage);
    }

    public void reset() {
        completenessPercents = 0;
        errorMessage = null;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(messages[10])
                .append(name)
                .append('\'')
                .append(messages[8])
                .append(maxResultRecords)
                .append(messages[7])
                .append(date)
                .append(messages[5])
                .append(startDate)
                .append(messages[11])
                .append(endDate)
                .append(messages[12])
                .append(criteriaString)
                .append(messages[1])
                .append(completenessPercents)
                .append(messages[0])
                .append(errorMessage)
                .append('\'')
                .append('}')
                .toString();
    }

    private static final String[] messages;

    // decodes the message table from two encoded parts of length-prefixed chunks
    static {
        String[] decoded = new String[13];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        int chunkLength = 16;
        int key = 71;
        boolean lastPart = false;
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 120;
                        break;
                    case 1:
                        mask = 111;
                        break;
                    case 2:
                        mask = 83;
                        break;
                    case 3:
                        mask = 119;
                        break;
                    case 4:
                        mask = 30;
                        break;
                    case 5:
                        mask = 25;
                        break;
                    default:
                        mask = 101;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = 10;
            key = 36;
            lastPart = true;
            position = -1;
        }
        messages = decoded;
    }
}
