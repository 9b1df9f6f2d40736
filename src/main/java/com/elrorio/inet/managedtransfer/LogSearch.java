package com.elrorio.inet.managedtransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.Comparator;
import java.util.Date;

@SuppressObfuscation
public class LogSearch {

    private String name;
    private int maxResultRecords;
    private Date date;
    private Date startDate;
    private Date endDate;
    private UnaryFunction<ExpressionContext, Object> criteria;
    private int completenessPercents;
    private String errorMessage;

    private static final String[] labels = new String[] {
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars(""))
    };

    public LogSearch(String name, int maxResultRecords, Date date, Date startDate, Date endDate, UnaryFunction<ExpressionContext, Object> criteria) {
        this(name, maxResultRecords, date, startDate, endDate, criteria, 0, null);
    }

    public LogSearch(String name, int maxResultRecords, Date date, Date startDate, Date endDate, UnaryFunction<ExpressionContext, Object> criteria, int completenessPercents, String errorMessage) {
        Assert.notNull(name);
        this.name = name;
        Assert.greater(maxResultRecords, (long)0, labels[0]);
        this.maxResultRecords = maxResultRecords;
        Assert.notNull(date);
        this.date = date;
        this.startDate = startDate;
        this.endDate = endDate;
        Assert.notNull(criteria);
        this.criteria = criteria;
        Assert.inRangeInclusive(completenessPercents, (long)0, (long)100, labels[9]);
        this.completenessPercents = completenessPercents;
        this.errorMessage = errorMessage;
    }

    public LogSearch() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        Assert.notNull(name);
        this.name = name;
    }

    public int getMaxResultRecords() {
        return maxResultRecords;
    }

    public void setMaxResultRecords(int maxResultRecords) {
        Assert.greater(maxResultRecords, (long)0, labels[0]);
        this.maxResultRecords = maxResultRecords;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        Assert.notNull(date);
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

    public UnaryFunction<ExpressionContext, Object> getCriteria() {
        return criteria;
    }

    public void setCriteria(UnaryFunction<ExpressionContext, Object> criteria) {
        Assert.notNull(criteria);
        this.criteria = criteria;
    }

    public int getCompletenessPercents() {
        return completenessPercents;
    }

    public void setCompletenessPercents(int completenessPercents) {
        Assert.inRangeInclusive(completenessPercents, (long)0, (long)100, labels[9]);
        this.completenessPercents = completenessPercents;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public boolean completed() {
        return completenessPercents == 100;
    }

    @Override
    public String toString() {
        return labels[1] + name + '\'' +
                labels[4] + maxResultRecords +
                labels[8] + date +
                labels[6] + startDate + labels[7] + endDate +
                labels[5] + criteria +
                labels[3] + completenessPercents +
                labels[2] + errorMessage + '\'' +
                '}';
    }

	private static char[] decodeChars(String name) {
		char[] chars = name.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 0x55;
		return chars;
	}
	
	private static String decodeString(char[] chars) {
		// Decodes the obfuscated string constants
		for (int i = 0, n = chars.length ; i < n ; i++) {
			chars[i] ^= new int[] { 120, 118, 121, 126, 85 }[i % 5]; 
		}
		return new String(chars).intern();
	}

    public static class DateComparator implements Comparator<LogSearch> {
        @Override
        public int compare(LogSearch s1, LogSearch s2) {
            int dateCmp = s2.date.compareTo(s1.date);
            return dateCmp != 0 ? dateCmp : s1.name.compareTo(s2.name);
        }
    }

}
