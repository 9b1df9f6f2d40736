package com.elrorio.inet.mft.audit.reporting;

import com.elrorio.inet.managedtransfer.LogRecord;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;

import java.util.Arrays;
import java.util.Date;

/**
 * Holds information about a generated report.
 */
public class Report {
	private String name;
	private Date date;
	private String description;
	private Date startDate;
	private Date endDate;
	private String username;
	private Metrics[] metricses;
	private int completenessPercents;
	private String errorMessage;
	public static boolean flag;
    private static final String[] messages = new String[]{
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars(""))
        };

	public Report(String name, Date date, String description, Date startDate, Date endDate, String username, Metrics[] metricses, int completenessPercents, String errorMessage) {
		boolean previousFlag = Report.flag;
		this.name = name;
		this.date = date;
		this.description = description;
		this.startDate = startDate;
		this.endDate = endDate;
		this.username = username;
		this.metricses = metricses;
		this.completenessPercents = completenessPercents;
		this.errorMessage = errorMessage;
		if (AbstractEvent.flag) {
			Report.flag = !previousFlag;
		}
	}

	public Report() {
		this("", new Date(), "", null, null, "", new Metrics[0], 0, "");
	}

	public Report(Report report) {
		this(report.name, report.date, report.description, report.startDate, report.endDate, report.username, report.getMetricses(), report.getCompletenessPercents(), report.getErrorMessage());
	}

	/**
	 * @return Returns the name of this report.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name of this report to <code>name</code>.
	 */
	public void setName(String name) {
		Assert.notNull(name);
		this.name = name;
	}

	/**
	 * @return Returns the date when this report has been generated.
	 */
	public Date getDate() {
		return new Date(date.getTime());
	}

	/**
	 * Sets the date when the report has been generated to <code>date</code>.
	 */
	public void setDate(Date date) {
		this.date = new Date(date.getTime());
	}

	/**
	 * @return Returns the report description.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the description to <code>description</code>.
	 */
	public void setDescription(String description) {
		Assert.notNull(description);
		this.description = description;
	}

	/**
	 * @return Returns the start date of the report's period.
	 */
	public Date getStartDate() {
		return startDate;
	}

	/**
	 * Sets the start date of the report's period to <code>startDate</code>.
	 */
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	/**
	 * @return Returns the end date of the report's period.
	 */
	public Date getEndDate() {
		return endDate;
	}

	/**
	 * Sets the end date of the report's period to <code>endDate</code>.
	 */
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	/**
	 * @return Returns the username of interest (<code>""</code> if it's not set).
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * Sets the username of interest to <code>username</code>.
	 */
	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * @return Returns the metricses.
	 */
	public Metrics[] getMetricses() {
		return ((Metrics[]) metricses.clone());
	}

	/**
	 * Sets metricses to <code>metricses</code>.
	 */
	public void setMetricses(Metrics[] metrics) {
		this.metricses = ((Metrics[]) metrics.clone());
	}

	/**
	 * @return Returns the completeness percents of this report [0, 100].
	 */
	public int getCompletenessPercents() {
		return completenessPercents;
	}

	/**
	 * Sets the completeness percents of this report.
	 *
	 * @throws IllegalArgumentException Thrown if completenessPercents is not within [0, 100] range
	 */
	public void setCompletenessPercents(int completenessPercents) {
		Assert.inRangeInclusive(completenessPercents, 0L, 100L, messages[0x0]);
		this.completenessPercents = completenessPercents;
	}

	/**
	 * @return Returns the error message for failed reports.
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Sets the error  message for this failed report to <code>errorMessage</code>.
	 */
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * @param record record to check
	 * @return Returns whether or not given log record is accepted by this report.
	 */
	public boolean accepts(LogRecord record) {
		return acceptsUsername(record.getUsername()) &&
				acceptsDate(record.getDate());
	}

	public void reset() {
		boolean flagValue = Report.flag;
		Metrics[] metricsArray = metricses;
		int length = metricsArray.length;
		int index = 0;
		while (length > index) {
			metricsArray[index].reset();
			if (flagValue) {
				break;
			}
			++index;
		}
		completenessPercents = 0;
		errorMessage = null;
	}

	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || this.getClass() != o.getClass()) {
			return false;
		}
		Report report = (Report) o;
		return name.equals(report.name);
	}

	public int hashCode() {
		return name.hashCode();
	}

	public String toString() {
		boolean flagValue = Report.flag;
		String string = messages[0x1] + name + '\'' + messages[0x3] + date + messages[0x4] + description + '\'' + messages[0x6] + startDate + messages[0x7] + endDate + messages[0x8] + username + '\'' + messages[0x9] + Arrays.asList(metricses) + messages[0x5] + completenessPercents + messages[0x2] + errorMessage + '\'' + '}';
		if (flagValue) {
			AbstractEvent.flag = !AbstractEvent.flag;
		}
		return string;
	}

	private boolean acceptsUsername(String string) {
		return !StringTools.isValidString(username) || username.equals(string);
	}

	private boolean acceptsDate(Date date) {
		long time = date.getTime();
		boolean afterStart = startDate == null || startDate.getTime() <= time;
		boolean beforeEnd = endDate == null || time <= endDate.getTime();
		return afterStart && beforeEnd;
	}

    private static char[] stringToChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 0x2) {
            chars[0x0] ^= 0x71;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        int key, length = chars.length;
        for (int i = 0; length > i; ++i) {
            char[] target = chars;
            int index = i;
            char c = chars[index];
            switch (i % 0x5) {
                case 0: {
                    key = 0x55;
                    break;
                }
                case 1: {
                    key = 0x68;
                    break;
                }
                case 2: {
                    key = 0x70;
                    break;
                }
                case 3: {
                    key = 0x78;
                    break;
                }
                default: {
                    key = 0x71;
                }
            }
            char decoded = (char) (c ^ key);
            target[index] = decoded;
        }
        return new String(chars).intern();
    }

}
