package com.elrorio.inet.filetransfer;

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
    
    public LogSearch(String name, int maxResultRecords, Date date, Date startDate, Date endDate, UnaryFunction<ExpressionContext, Object> criteria, int completenessPercents, String errorMessage) {
		Assert.notNull(name);
		this.name = name;

		Assert.greater(maxResultRecords, 0L, searchStrings[0]);
		this.maxResultRecords = maxResultRecords;

		Assert.notNull(date);
		this.date = date;
		
		this.startDate = startDate;
		this.endDate = endDate;
		
		Assert.notNull(criteria);
		this.criteria = criteria;

		Assert.inRangeInclusive(completenessPercents, 0L, 100L, searchStrings[9]);
		this.completenessPercents = completenessPercents;

		this.errorMessage = errorMessage;
	}

	public LogSearch(String name, int maxResultRecords, Date date, Date startDate, Date endDate, UnaryFunction<ExpressionContext, Object> criteria) {
        this(name, maxResultRecords, date, startDate, endDate, criteria, 0, null);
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
		Assert.greater(maxResultRecords, 0L, searchStrings[0]);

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
		Assert.inRangeInclusive(completenessPercents, 0L, 100L, searchStrings[9]);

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
        return searchStrings[6] + name + '\'' + searchStrings[2] + maxResultRecords + searchStrings[7] + date + searchStrings[8] + startDate + searchStrings[5] + endDate + searchStrings[1] + criteria + searchStrings[4] + completenessPercents + searchStrings[3] + errorMessage + '\'' + '}';
    }

    // XOR-decodes an entry of the obfuscated string table
    private static String decodeToString(char[] chars) {
        final int length = chars.length;
        int i = 0;
        int limit = length;
        int current = i;
        while(limit > current) {
            int index = i;
            char c = chars[index];
            int mask = 0;
            switch(i % 5) {
                case 0:
                    mask = 91;
                    break;
                case 1:
                    mask = 25;
                    break;
                case 2:
                    mask = 58;
                    break;
                case 3:
                    mask = 102;
                    break;
                default:
                    mask = 91;
            }
            chars[index] = (char)(c ^ mask);
            limit = length;
            current = ++i;
        }
        return new String(chars).intern();
    }

    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if(chars.length < 2)
            chars[0] ^= '[';
        return chars;
    }

    private static final String[] searchStrings = {decodeToString(decodeChars("")), decodeToString(decodeChars("")), decodeToString(decodeChars("")), decodeToString(decodeChars("")), decodeToString(decodeChars("")), decodeToString(decodeChars("")), decodeToString(decodeChars("")), decodeToString(decodeChars("")), decodeToString(decodeChars("")), decodeToString(decodeChars(""))};

    static public class DateComparator implements Comparator<LogSearch> {
		
		public int compare(LogSearch o, LogSearch o1) {
			int result = o1.date.compareTo(o.date);
			if (result != 0) {
				return result;
			}
			else {
				return o.name.compareTo(o1.name);
			}
		}

	}

}
