/*
 * Holds one report's definition and state: name, creation date, description, an optional start/end
 * date window, an optional username filter, the metrics array, a completeness percentage and an
 * error message. accepts() decides whether a log record belongs in the report by checking the
 * username filter and then the date window. Equality and hash code use only the name, so two
 * reports with the same name compare equal whatever their other fields hold.
 */
package com.elrorio.inet.mft.audit.reporting;

import com.elrorio.inet.filetransfer.LogRecord;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

import java.util.Date;

public final class Report
{
    /**
     * Shared empty array used as the default metrics; being length zero it can be handed to every
     * new report without copying.
     */
    private static final Metrics[] DEFAULT_METRICS = new Metrics[0];

    private String name;
    private Date date;
    private String description;
    private Date startDate;
    private Date endDate;
    private String username;
    private Metrics[] metricses;
    private int completenessPercents;
    private String errorMessage;

    /**
     * A new report has empty strings, the current time as its date, no date window, an empty
     * username (no user filter), no metrics, 0 percent and an empty error message.
     */
    public Report()
    {
        name = "";
        date = new Date();
        description = "";
        startDate = null;
        endDate = null;
        username = "";
        metricses = DEFAULT_METRICS;
        completenessPercents = 0;
        errorMessage = "";
    }

    /**
     * The Date fields are taken as the same references, while metrics come through getMetricses,
     * so the copy gets its own array holding the same Metrics objects.
     */
    public Report(Report report)
    {
        name = report.name;
        date = report.date;
        description = report.description;
        startDate = report.startDate;
        endDate = report.endDate;
        username = report.username;
        metricses = report.getMetricses();
        completenessPercents = report.getCompletenessPercents();
        errorMessage = report.getErrorMessage();
    }

    public String getName() {
        return name;
    }

    /**
     * @param name must be non-null
     */
    public void setName(String name) {
        Assert.notNull(name);
        this.name = name;
    }

    public Date getDate()
    {
        // Returns a copy so a caller changing the returned Date cannot alter this report.
        return new Date(date.getTime());
    }

    /**
     * @param date must be non-null
     */
    public void setDate(Date date)
    {
        // Stores a copy so later changes to the caller's Date do not reach the report.
        this.date = new Date(date.getTime());
    }

    public String getDescription() {
        return description;
    }

    /**
     * @param description must be non-null
     */
    public void setDescription(String description) {
        Assert.notNull(description);
        this.description = description;
    }

    public Date getStartDate() {
        return startDate;
    }

    /**
     * @param startDate may be null(no restriction)
     */
    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    /**
     * @param endDate may be null(no restriction)
     */
    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getUsername() {
        return username;
    }

    /**
     * @param username may be null(no restriction)
     */
    public void setUsername(String username) {
        this.username = username;
    }

    public Metrics[] getMetricses() {
        try
        {
            // Array clone copies only the array: callers may replace cells without affecting this
            // report, but the Metrics elements are shared.
            return (Metrics[])metricses.clone();
        }
        catch(Throwable ex)
        {
            throw rethrow(ex);
        }
    }

    /**
     * @param metricses must be non-null, each cell - non-null
     */
    public void setMetricses(Metrics[] metricses)
    {
        try
        {
            // Same shallow copy as in getMetricses: the caller's array can change afterwards
            // without effect, its Metrics elements cannot.
            this.metricses = (Metrics[])metricses.clone();
        }
        catch(Throwable ex)
        {
            throw rethrow(ex);
        }
    }

    public int getCompletenessPercents() {
        return completenessPercents;
    }

    /**
     * @param completenessPercents must be in 0..100 range
     */
    public void setCompletenessPercents(int completenessPercents)
    {
        // Both ends are inclusive: 0 and 100 pass, -1 or 101 are rejected.
        Assert.inRangeInclusive(completenessPercents, 0L, 100L, "bad value");
        this.completenessPercents = completenessPercents;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * @param errorMessage non-null
     */
    public void setErrorMessage(String errorMessage) {
        Assert.notNull(errorMessage);
        this.errorMessage = errorMessage;
    }

    /**
     * @param record must be non-null
     * @return true if specified record should be included in report, false otherwise
     */
    public boolean accepts(LogRecord record)
    {
        // A record is included only when both the username filter and the date window match.
        return acceptsUsername(record.getUsername())
                   &&  acceptsDate(record.getDate());
    }

    public boolean equals(Object o)
    {
        if (this==o) return true;
        if (o==null || getClass()!=o.getClass()) return false;

        Report report = (Report)o;
        // Only the name takes part, consistent with hashCode below.
        return name.equals(report.name);
    }

    public int hashCode()
    {
        return name.hashCode();
    }

    private boolean acceptsUsername(String username)
    {
        // When this.username fails StringTools.isValidString every record passes; otherwise the
        // record's username must equal it exactly and case-sensitively, so a filter of "bob"
        // rejects "Bob".
        return !StringTools.isValidString(this.username) || this.username.equals(username);
    }

    private boolean acceptsDate(Date date)
    {
        // Both bounds are inclusive: with a start of 10:00 and an end of 11:00, records at exactly
        // 10:00 or 11:00 pass; a null bound leaves that side open.
        long millis = date.getTime();
        return ((startDate==null) || (startDate.getTime()<=millis))
               &&
               ((endDate==null) || (millis<=endDate.getTime()));
    }

    // rethrows any throwable unchanged without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The declared RuntimeException return type lets callers write throw rethrow(ex), so the
        // compiler treats the catch branch as ending there.
        throw (T)thrown;
    }
}
