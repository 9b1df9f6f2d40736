package com.elrorio.inet.mft;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Assert;
import com.elrorio.util.Preconditions;
import com.elrorio.util.StringUtils;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.Comparator;
import java.util.Date;

@ApplicationMarker
public class LogSearch {
	private String                                 name;
	private int                                    maxResultRecords;
	private Date date;
	private Date startDate;
	private Date endDate;
	private UnaryFunction<ExpressionContext, Object> criteria;
	private int                                    completenessPercents;

	private String errorMessage;

	private static final String[] messages;

	static {
		// message texts are stored encoded and XOR-decoded with a repeating five-char key
		String[] encoded = {"", "", "", "", "", "", "", "", "", ""};
		char[] key = {42, 48, 6, 102, 70};
		messages = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				chars[j] = (char) (chars[j] ^ key[j % key.length]);
			}
			messages[i] = new String(chars).intern();
		}
	}

	public LogSearch(String name, int maxResultRecords, Date date, Date startDate, Date endDate, UnaryFunction<ExpressionContext, Object> criteria, int completenessPercents, String errorMessage) {
		Preconditions.checkNotNull((Object) name);
		this.name = name;
		Assert.greater(maxResultRecords, 0L, messages[1]);
		this.maxResultRecords = maxResultRecords;
		Preconditions.checkNotNull(date);
		this.date = date;
		this.startDate = startDate;
		this.endDate = endDate;
		Preconditions.checkNotNull(criteria);
		this.criteria = criteria;
		Assert.inRangeInclusive(completenessPercents, 0L, 100L, messages[0]);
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
		Preconditions.checkNotNull((Object) name);
		this.name = name;
	}

	public int getMaxResultRecords() {
		return maxResultRecords;
	}

	public void setMaxResultRecords(int maxResultRecords) {
		Assert.greater(maxResultRecords, 0L, messages[1]);
		this.maxResultRecords = maxResultRecords;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		Preconditions.checkNotNull(date);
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
		Preconditions.checkNotNull(criteria);
		this.criteria = criteria;
	}

	public int getCompletenessPercents() {
		return completenessPercents;
	}

	public void setCompletenessPercents(int completenessPercents) {
		Assert.inRangeInclusive(completenessPercents, 0L, 100L, messages[0]);
		this.completenessPercents = completenessPercents;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public boolean completed() {
		return ! errorOccurred() && completenessPercents == 100;
	}

	public boolean errorOccurred() {
		return StringUtils.isNotEmpty(errorMessage);
	}

	@Override
	public String toString() {
		return messages[9] + name + '\'' + messages[5] + maxResultRecords + messages[3] + date + messages[7] + startDate + messages[8] + endDate + messages[2] + criteria + messages[6] + completenessPercents + messages[4] + errorMessage + '\'' + '}';
	}

	public static class DateComparator implements Comparator<LogSearch> {

		@Override
		public int compare(LogSearch o1, LogSearch o2) {
			int value = o2.date.compareTo(o1.date);
			return value != 0 ? value : o1.name.compareTo(o2.name);
		}
	}
}
