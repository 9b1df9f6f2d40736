package com.elrorio.inet.mft;

import com.elrorio.util.ClassMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.TimeUtil;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ExpressionContext;

import java.io.Serializable;
import java.util.Date;

@ClassMarker
public class LogSearch implements Serializable {
    private String name;
    private int maxResultRecords;
    private Date date;
    private Date startDate;
    private Date endDate;
    private String criteriaString;
    private int completenessPercents;
    private String errorMessage;

    public LogSearch(String name, int maxResultRecords, Date date, Date startDate, Date endDate, String criteriaString, int completenessPercents, String errorMessage) {
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertGreater(maxResultRecords, 0L, messages[10]);
        this.maxResultRecords = maxResultRecords;
        Parameters.assertNotNull(date);
        this.date = date;
        this.startDate = startDate;
        this.endDate = endDate;
        Parameters.assertNotNull(criteriaString);
        this.criteriaString = criteriaString;
        Parameters.assertInRangeInclusive(completenessPercents, 0L, 100L, messages[11]);
        this.completenessPercents = completenessPercents;
        this.errorMessage = errorMessage;
    }

    public LogSearch(String name, int maxResultRecords, Date date, Date startDate, Date endDate, String criteriaString) {
        this(name, maxResultRecords, date, startDate, endDate, criteriaString, 0, null);
    }

    public LogSearch(LogSearch search) {
        this(search.name, search.maxResultRecords, new Date(TimeUtil.now()), search.startDate, search.endDate, search.criteriaString, 0, null);
    }

    public LogSearch() {
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        Parameters.assertNotNull(name);
        this.name = name;
    }

    public int getMaxResultRecords() {
        return this.maxResultRecords;
    }

    public void setMaxResultRecords(int maxResultRecords) {
        Parameters.assertGreater(maxResultRecords, 0L, messages[3]);
        this.maxResultRecords = maxResultRecords;
    }

    public Date getDate() {
        return this.date;
    }

    public void setDate(Date date) {
        Parameters.assertNotNull(date);
        this.date = date;
    }

    public Date getStartDate() {
        return this.startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return this.endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getCriteriaString() {
        return this.criteriaString;
    }

    public void setCriteriaString(String criteriaString) {
        Parameters.assertNotNull(criteriaString);
        this.criteriaString = criteriaString;
    }

    public void setCriteria(UnaryFunction<ExpressionContext, Object> criteria) {
        this.criteriaString = criteria != null ? criteria.toString() : messages[9];
    }

    public int getCompletenessPercents() {
        return this.completenessPercents;
    }

    public void setCompletenessPercents(int completenessPercents) {
        Parameters.assertInRangeInclusive(completenessPercents, 0L, 100L, messages[1]);
        this.completenessPercents = completenessPercents;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void stop(String errorMessage) {
        this.date = new Date(TimeUtil.now());
        this.errorMessage = errorMessage;
        if (!this.errorOccurred()) {
            this.completenessPercents = 100;
        }

    }

    public boolean completed() {
        return this.errorOccurred() || this.completenessPercents == 100;
    }

    public boolean errorOccurred() {
        return StringUtils.isNotBlank(this.errorMessage);
    }

    public void reset() {
        this.completenessPercents = 0;
        this.errorMessage = null;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        String[] strings = messages;
        return builder.append(strings[12]).append(this.name).append('\'').append(strings[4]).append(this.maxResultRecords).append(strings[2]).append(this.date).append(strings[0]).append(this.startDate).append(strings[7]).append(this.endDate).append(strings[5]).append(this.criteriaString).append(strings[8]).append(this.completenessPercents).append(strings[6]).append(this.errorMessage).append('\'').append('}').toString();
    }

    private static final String[] messages;

    // Decodes the string table from two encoded parts; each chunk is prefixed by its length.
    static {
        String[] decoded = new String[13];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\f';
        int position = -1;
        int key = 72;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 64;
                        break;
                    case 1:
                        mask = 104;
                        break;
                    case 2:
                        mask = 120;
                        break;
                    case 3:
                        mask = 67;
                        break;
                    case 4:
                        mask = 88;
                        break;
                    case 5:
                        mask = 117;
                        break;
                    default:
                        mask = 57;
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
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = ' ';
            position = -1;
            key = 35;
            secondPart = true;
        }
        messages = decoded;
    }
}
