package com.elrorio.inet.mft;

import com.elrorio.util.Clock;
import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;
import com.elrorio.util.StringUtils;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ExpressionContext;

import java.io.Serializable;
import java.util.Date;

/**
 * Data class to transfer search request parameters,
 * criteria string and search completeness to client.
 */
@SourceMarker
public class LogSearch implements Serializable {
	private String name;                 //search name
	private int maxResultRecords;        //max records in result list
	private Date date;                   //search date
	private Date startDate;              //dates range start bound
	private Date endDate;                //dates range end bound
	private String criteriaString;       //textual criteria presentation
	private int completenessPercents;    //search completeness percents
	private String errorMessage;         //search error message

	private static final String[] messages;

	// decodes the message table: each part is a sequence of length-prefixed chunks
	static {
		String[] strings = new String[13];
		int count = 0;
		String[] encoded = {"", ""};
		char[] firstChunkLengths = {'\u0007', ' '};
		int[] keys = {83, 116};
		for (int part = 0; part < encoded.length; part++) {
			String source = encoded[part];
			char chunkLength = firstChunkLengths[part];
			int position = 0;
			while (true) {
				char[] chars = source.substring(position, position + chunkLength).toCharArray();
				int index = 0;
				do {
					int mask;
					switch (index % 7) {
						case 0:
							mask = 98;
							break;
						case 1:
							mask = 84;
							break;
						case 2:
							mask = 44;
							break;
						case 3:
							mask = 48;
							break;
						case 4:
							mask = 16;
							break;
						case 5:
							mask = 10;
							break;
						default:
							mask = 49;
							break;
					}
					chars[index] = (char) (chars[index] ^ (keys[part] ^ mask));
					index++;
				} while (index < chars.length);
				strings[count++] = new String(chars).intern();
				position += chunkLength;
				if (position >= source.length()) {
					break;
				}
				chunkLength = source.charAt(position);
				position++;
			}
		}
		messages = strings;
	}

	public LogSearch(String name, int maxResultRecords, Date date, Date startDate, Date endDate, String criteriaString, int completenessPercents, String errorMessage) {
		Parameters.assertNotNull(name);
		this.name = name;

		Parameters.assertGreater(maxResultRecords, 0L, messages[5]);
		this.maxResultRecords = maxResultRecords;

		Parameters.assertNotNull(date);
		this.date = date;

		this.startDate = startDate;

		this.endDate= endDate;

		Parameters.assertNotNull(criteriaString);
		this.criteriaString = criteriaString;

		Parameters.assertInRangeInclusive(completenessPercents, 0L, 100L, messages[11]);
		this.completenessPercents = completenessPercents;

		this.errorMessage = errorMessage;
	}

	public LogSearch(String name, int maxResultRecords, Date date, Date startDate, Date endDate, String criteriaString) {
		this(name, maxResultRecords, date, startDate, endDate, criteriaString, 0, null);
	}

	public LogSearch(LogSearch parent) {
		this(parent.name, parent.maxResultRecords, new Date(Clock.now()), parent.startDate, parent.endDate, parent.criteriaString);
	}

	//for beans
	public LogSearch() {}

	//beans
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
		Parameters.assertGreater(maxResultRecords, 0L, messages[1]);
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

	/**
	 * Set criteria string value from passed criteria function.
	 * @param criteria criteria function
	 */
	public void setCriteria(UnaryFunction<ExpressionContext, Object> criteria) {
		this.criteriaString = criteria == null ? messages[10] : criteria.toString();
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

	/**
	 * Stops search, if search didn't end with error sets percent to 100%.
	 * @param errorMessage error message
	 */
	public void stop(String errorMessage) {
		this.date = new Date(Clock.now());
		this.errorMessage = errorMessage;
		if (!errorOccurred()) {
			this.completenessPercents = 100;
		}
	}

	/**
	 * Returns true, if all results are ready.
	 * @return true, if all results are ready
	 */
	public boolean completed() {
		return errorOccurred() || completenessPercents == 100;
	}

	/**
	 * Returns true, if error occurred during search.
	 * @return true, if error occurred during search
	 */
	public boolean errorOccurred() {
		return StringUtils.isNotBlank(errorMessage);
	}

	/**
	 * Resets completion percentage and error message.
	 */
	public void reset() {
		completenessPercents = 0;
		errorMessage = null;
	}

	@Override
	public String toString() {
		return new StringBuilder().
			append(messages[2]).
			append(name).append('\'').
			append(messages[3]).
			append(maxResultRecords).
			append(messages[0]).
			append(date).
			append(messages[12]).
			append(startDate).
			append(messages[9]).
			append(endDate).
			append(messages[7]).
			append(criteriaString).
			append(messages[6]).
			append(completenessPercents).
			append(messages[4]).
			append(errorMessage).
			append('\'').
			append('}').
			toString();
	}
}
