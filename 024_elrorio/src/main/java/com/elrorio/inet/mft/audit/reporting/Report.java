package com.elrorio.inet.mft.audit.reporting;

import com.elrorio.inet.transfer.LogRecord;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;

import java.util.Arrays;
import java.util.Date;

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
    public static int hitCount;
    private static final String[] strings = {decodeString(decodeChars("")), decodeString(decodeChars("")),
                                             decodeString(decodeChars("")), decodeString(decodeChars("")),
                                             decodeString(decodeChars("")), decodeString(decodeChars("")),
                                             decodeString(decodeChars("")), decodeString(decodeChars("")),
                                             decodeString(decodeChars("")), decodeString(decodeChars(""))};

    public Report(String name, Date date, String description, Date startDate, Date endDate, String username, Metrics[] metricses, int completenessPercents, String errorMessage) {
        int hitCount = Report.hitCount;
        this.name = name;
        this.date = date;
        this.description = description;
        this.startDate = startDate;
        this.endDate = endDate;
        this.username = username;
        this.metricses = metricses;
        this.completenessPercents = completenessPercents;
        this.errorMessage = errorMessage;
        if (AbstractEvent.eventCount != 0) {
            hitCount++;
            Report.hitCount = hitCount;
        }
    }

    public Report() {
        this("", new Date(), "", null, null, "", new Metrics[0], 0, "");
    }

    public Report(Report copy) {
        this(copy.name, copy.date, copy.description, copy.startDate, copy.endDate, copy.username, copy.getMetricses(), copy.getCompletenessPercents(), copy.getErrorMessage());
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        Assert.notNull(name);
        this.name = name;
    }

    public Date getDate() {
        return new Date(date.getTime());
    }

    public void setDate(Date date) {
        this.date = new Date(date.getTime());
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        Assert.notNull(description);
        this.description = description;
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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Metrics[] getMetricses() {
        return (Metrics[])metricses.clone();
    }

    public void setMetricses(Metrics[] metricses) {
        this.metricses = (Metrics[])metricses.clone();
    }

    public int getCompletenessPercents() {
        return completenessPercents;
    }

    public void setCompletenessPercents(int completenessPercents) {
        Assert.inRangeInclusive(completenessPercents, 0L, 100L, strings[9]);
        this.completenessPercents = completenessPercents;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public boolean accepts(LogRecord record) {
        return acceptsUsername(record.getUsername()) && acceptsDate(record.getDate());
    }

    public void reset() {
        int hitCount = Report.hitCount;
        Metrics[] all = metricses;
        int length = all.length;
        for (int i = 0; i < length; ++i) {
            Metrics metrics = all[i];
            metrics.reset();
            if (hitCount != 0) {
                break;
            }
        }
        completenessPercents = 0;
        errorMessage = null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null || getClass() != o.getClass()) {
            return false;
        } else {
            Report report = (Report)o;
            return name.equals(report.name);
        }
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        int hitCount = Report.hitCount;
        String s = strings[2];
        s = s + name;
        s = s + '\'';
        s = s + strings[6];
        s = s + date;
        s = s + strings[5];
        s = s + description;
        s = s + '\'';
        s = s + strings[8];
        s = s + startDate;
        s = s + strings[7];
        s = s + endDate;
        s = s + strings[0];
        s = s + username;
        s = s + '\'';
        s = s + strings[3];
        s = s + Arrays.asList(metricses);
        s = s + strings[1];
        s = s + completenessPercents;
        s = s + strings[4];
        s = s + errorMessage;
        s = s + '\'';
        s = s + '}';
        if (hitCount != 0) {
            int eventCount = AbstractEvent.eventCount;
            ++eventCount;
            AbstractEvent.eventCount = eventCount;
        }

        return s;
    }

    private boolean acceptsUsername(String username) {
        return !StringTools.isValidString(this.username) || this.username.equals(username);
    }

    private boolean acceptsDate(Date date) {
        long time = date.getTime();
        return (startDate == null || startDate.getTime() <= time) && (endDate == null || time <= endDate.getTime());
    }

    private static char[] decodeChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 67;
        }
        return cs;
    }

    private static String decodeString(char[] c) {
        int len = c.length;
        for (int i=0; len>i; i++) {
            char ch = c[i];
            switch (i % 5) {
                case 0: ch ^= 38; break;
                case 1: ch ^= 119; break;
                case 2: ch ^= 59; break;
                case 3: ch ^= 125; break;
                default: ch ^= 67; break;
            }
            c[i] = ch;
        }
        return new String(c).intern();
    }
}
