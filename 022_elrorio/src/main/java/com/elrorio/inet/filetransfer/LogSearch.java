package com.elrorio.inet.filetransfer;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Clock;
import com.elrorio.util.Parameters;
import com.elrorio.util.Strings;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ExpressionContext;

import java.io.Serializable;
import java.util.Date;

/**
 * Represents log search configuration data together with its progress.
 */
@ApplicationMarker
public class LogSearch implements Serializable {

    private String name; // name of log search
    private int maxResultRecords; // maximum result records parameter
    private Date date; // date of the search (set automatically on copy and stop)
    private Date startDate; // start parameter
    private Date endDate; // end parameter
    private String criteriaString; // criteria parameter
    private int completenessPercents; // completeness parameter
    private String errorMessage; // string represents caught error when search ended
    private static final String[] STRINGS;

    static {
        String[] strings = new String[13];
        int count = decode("", '\u0013', 116, strings, 0);
        decode("", '\f', 12, strings, count);
        STRINGS = strings;
    }

    // Unpacks a chain of chunks: the first chunk length is given, each later length follows the previous chunk.
    private static int decode(String packed, int firstLength, int key, String[] out, int count) {
        int[] masks = {102, 110, 75, 21, 110, 38, 104};
        int position = -1;
        int chunkLength = firstLength;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
                index++;
            } while (index < chars.length);
            out[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= packed.length()) {
                return count;
            }
            chunkLength = packed.charAt(position);
        }
    }

    
public LogSearch(String name, int maxResultRecords, Date date, Date startDate, Date endDate, String criteriaString, int completenessPercents, String errorMessage) {
        Parameters.assertNotNull(name);
        this.name = name;

        Parameters.assertGreater(maxResultRecords, 0L, STRINGS[3]);
        this.maxResultRecords = maxResultRecords;

        Parameters.assertNotNull(date);
        this.date = date;
        this.startDate = startDate;
        this.endDate = endDate;

        Parameters.assertNotNull(criteriaString);
        this.criteriaString = criteriaString;

        Parameters.assertInRangeInclusive(completenessPercents, 0L, 100L, STRINGS[5]);
        this.completenessPercents = completenessPercents;

        this.errorMessage = errorMessage;
    }

    
public LogSearch(String name, int maxResultRecords, Date date, Date startDate, Date endDate, String criteriaString) {
        this(name, maxResultRecords, date, startDate, endDate, criteriaString, 0, null);
    }

    
public LogSearch(LogSearch logSearch) {
        this(logSearch.name, logSearch.maxResultRecords, new Date(Clock.now()), logSearch.startDate, logSearch.endDate, logSearch.criteriaString, 0, null);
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
        Parameters.assertGreater(maxResultRecords, 0L, STRINGS[8]);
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

    
public void setCriteria(UnaryFunction<ExpressionContext, Object> searchCriteria) {
        this.criteriaString = (searchCriteria != null) ? searchCriteria.toString() : STRINGS[2];
    }

    
public int getCompletenessPercents() {
        return completenessPercents;
    }

    
public void setCompletenessPercents(int completenessPercents) {
        Parameters.assertInRangeInclusive(completenessPercents, 0L, 100L, STRINGS[4]);
        this.completenessPercents = completenessPercents;
    }

    
public String getErrorMessage() {
        return errorMessage;
    }

    
public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    
public void stop(String errorMessage) {
        date = new Date(Clock.now());
        this.errorMessage = errorMessage;
        if (!errorOccurred()) {
            completenessPercents = 100;
        }
    }

    
public boolean completed() {
        return errorOccurred() || completenessPercents == 100;
    }

    
public boolean errorOccurred() {
        return Strings.hasText(errorMessage);
    }

    
public void reset() {
        this.completenessPercents = 0;
        this.errorMessage = null;
    }

    @Override
public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(STRINGS[12]).append(name).append('\'');
        sb.append(STRINGS[0]).append(maxResultRecords);
        sb.append(STRINGS[6]).append(date);
        sb.append(STRINGS[11]).append(startDate);
        sb.append(STRINGS[9]).append(endDate);
        sb.append(STRINGS[10]).append(criteriaString);
        sb.append(STRINGS[1]).append(completenessPercents);
        sb.append(STRINGS[7]).append(errorMessage).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
