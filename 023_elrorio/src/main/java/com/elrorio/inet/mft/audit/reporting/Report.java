package com.elrorio.inet.mft.audit.reporting;

import com.elrorio.inet.mft.FileMetadata;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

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

    public Report(String name, Date date, String description, Date startDate, Date endDate, String username, Metrics[] metricses, int completenessPercents, String errorMessage) {
        this.name = name;
        this.date = date;
        this.description = description;
        this.startDate = startDate;
        this.endDate = endDate;
        this.username = username;
        this.metricses = metricses;
        this.completenessPercents = completenessPercents;
        this.errorMessage = errorMessage;
    }

    public Report() {
        this("", new Date(), "", 
        		null, null, "", new Metrics[]{}, 0, "");
    }

    public Report(Report report) {
        this(report.name, report.date, report.description, report.startDate, report.endDate, report.username, 
        		report.getMetricses(), report.getCompletenessPercents(), report.getErrorMessage());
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
        return metricses.clone();
    }

    public void setMetricses(Metrics[] metricses) {
        this.metricses = metricses.clone();
    }

    public int getCompletenessPercents() {
        return completenessPercents;
    }

    public void setCompletenessPercents(int completenessPercents) {
        Assert.inRangeInclusive(completenessPercents, 0L, 100L, encodedStrings[9]);
        this.completenessPercents = completenessPercents;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public boolean accepts(FileMetadata metadata) {
        return acceptsUsername(metadata.getUsername()) && acceptsDate(metadata.getModified());
    }

    public void reset() {
        for (Metrics metrics : metricses)
            metrics.reset();

        this.completenessPercents = 0;
        this.errorMessage = null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Report report = (Report) o;

        return name.equals(report.name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    public static int changeCount;

    @Override
    public String toString() {
        String s = encodedStrings[6] + name + '\''
                + encodedStrings[2] + date
                + encodedStrings[3] + description + '\''
                + encodedStrings[5] + startDate
                + encodedStrings[7] + endDate
                + encodedStrings[0] + username + '\''
                + encodedStrings[8] + Arrays.asList(metricses)
                + encodedStrings[1] + completenessPercents
                + encodedStrings[4] + errorMessage + '\''
                + '}';
        return s;
    }

    private boolean acceptsUsername(String value) {
        return !StringTools.isValidString(username) || username.equals(value);
    }

    private boolean acceptsDate(Date date) {
        long time = date.getTime();
        return (startDate == null || startDate.getTime() <= time) &&
                (endDate == null || time <= endDate.getTime());
    }

    private static final String[] encodedStrings;

     private static char[] prepare(String newValue) {
        char[] value = newValue.toCharArray(); if (value.length < 2) value[0] ^= 37; return value;
     }

     private static String decode(char[] value) {{ for (int i=0, len=value.length; i<len; i++) { switch(i % 5) { case 0: value[i] ^= 101; break; case 1: value[i] ^= 3; break; case 2: value[i] ^= 24; break; case 3: value[i] ^= 29; break; default: value[i] ^= 37; break; } } return new String(value).intern(); }}

    static { encodedStrings = new String[]{
            decode(prepare("")),//0
            decode(prepare("")),//1
            decode(prepare("")),//2
            decode(prepare("")),//3
            decode(prepare("")),//4
            decode(prepare("")),//5
            decode(prepare("")),//6
            decode(prepare("")),//7
            decode(prepare("")),//8
            decode(prepare("")),//9
        }; }
  }
