/*
 * Re-runs a stored audit report by name and writes its HTML rendering into a configured directory.
 * execute first optionally empties the directory. getReport then finds the report among those
 * returned for the domain, buildReport runs a ReportBuilder over it and polls until it finishes,
 * and formatReport hands the result to an HtmlReportFormat built with the shared METRIC_FORMATS.
 * The three instance fields are set through the public setters before execute runs. execute is
 * synchronized, so two runs on one instance do not interleave clearing, building and writing.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.audit.reporting.GetReportsRequest;
import com.elrorio.inet.mft.audit.reporting.MetricsFormat;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.audit.reporting.ReportBuilder;
import com.elrorio.inet.mft.audit.reporting.formats.BarChartFormat;
import com.elrorio.inet.mft.audit.reporting.formats.ChartFormat;
import com.elrorio.inet.mft.audit.reporting.formats.DailyStatisticsFormat;
import com.elrorio.inet.mft.audit.reporting.formats.GeneralStatisticsFormat;
import com.elrorio.inet.mft.audit.reporting.formats.HourlyStatisticsFormat;
import com.elrorio.inet.mft.audit.reporting.formats.HtmlReportFormat;
import com.elrorio.inet.mft.audit.reporting.formats.HtmlReportFormatRequest;
import com.elrorio.inet.mft.audit.reporting.formats.MonthlyStatisticsFormat;
import com.elrorio.inet.mft.audit.reporting.formats.NullFormat;
import com.elrorio.inet.mft.audit.reporting.formats.TableFormat;
import com.elrorio.inet.mft.audit.reporting.formats.TopAttachmentsReceivedFormat;
import com.elrorio.inet.mft.audit.reporting.formats.TopAttachmentsSentFormat;
import com.elrorio.inet.mft.audit.reporting.formats.TopDownloadsFormat;
import com.elrorio.inet.mft.audit.reporting.formats.TopErrorsFormat;
import com.elrorio.inet.mft.audit.reporting.formats.TopExternalDownloadsFormat;
import com.elrorio.inet.mft.audit.reporting.formats.TopExternalUploadsFormat;
import com.elrorio.inet.mft.audit.reporting.formats.TopHostsFormat;
import com.elrorio.inet.mft.audit.reporting.formats.TopUploadsFormat;
import com.elrorio.inet.mft.audit.reporting.formats.TopUsersFormat;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.FileTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;

public class RunReportAction extends AbstractAction {

    private static final String DESCRIPTION = "Re-run report.";
    /**
     * The names here line up with the getter and setter pairs below, such as ReportName with
     * setReportName; ClearDirectory defaults to false through its BooleanField.
     */
    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
            new PropertyDescriptor("ReportName", true),
            new PropertyDescriptor("Directory", false, new DirectoryField()),
            new PropertyDescriptor("ClearDirectory", false, new BooleanField(false)),
            LOG_ACTION_DESCRIPTOR
    };

    private static final String CSSCLASS = "backcolor";
    /**
     * One table format and one chart format are shared by every metric format below and, being
     * static, by every instance of this action.
     */
    private static final TableFormat TABLE_FORMAT = new TableFormat(null, CSSCLASS);
    private static final ChartFormat CHART_FORMAT = new BarChartFormat(0);

    /**
     * This array is passed as it stands to HtmlReportFormat. General statistics uses a NullFormat
     * in place of a chart, while every other entry pairs the shared table with the bar chart.
     */
    private static final MetricsFormat[] METRIC_FORMATS = new MetricsFormat[]{
            new GeneralStatisticsFormat(TABLE_FORMAT, new NullFormat()),
            new HourlyStatisticsFormat(TABLE_FORMAT, CHART_FORMAT),
            new DailyStatisticsFormat(TABLE_FORMAT, CHART_FORMAT),
            new MonthlyStatisticsFormat(TABLE_FORMAT, CHART_FORMAT),
            new TopUsersFormat(TABLE_FORMAT, CHART_FORMAT),
            new TopHostsFormat(TABLE_FORMAT, CHART_FORMAT),
            new TopUploadsFormat(TABLE_FORMAT, CHART_FORMAT),
            new TopExternalUploadsFormat(TABLE_FORMAT, CHART_FORMAT),
            new TopDownloadsFormat(TABLE_FORMAT, CHART_FORMAT),
            new TopExternalDownloadsFormat(TABLE_FORMAT, CHART_FORMAT),
            new TopAttachmentsSentFormat(TABLE_FORMAT, CHART_FORMAT),
            new TopAttachmentsReceivedFormat(TABLE_FORMAT, CHART_FORMAT),
            new TopErrorsFormat(TABLE_FORMAT, CHART_FORMAT)
    };

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    private String reportName;
    private String directory;
    private boolean clearDirectory;

    public void setClearDirectory(boolean clearDirectory) {
        this.clearDirectory = clearDirectory;
    }

    public boolean getClearDirectory() {
        return clearDirectory;
    }

    public void setReportName(String reportName) {
        Assert.isValidString(reportName);
        this.reportName = reportName;
    }

    public String getReportName() {
        return reportName;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public String getDirectory() {
        return directory;
    }

    /**
     * Without a usable directory the action returns quietly: nothing is cleared, built or written,
     * and resultMessage is left untouched. Clearing happens before the report is built and
     * written, so the files formatReport writes in this run are not removed by it.
     */
    protected synchronized void execute() throws Exception {
        if (!StringTools.isValidString(directory)) return;

        prepareDirectory();
        formatReport(buildReport());

        resultMessage = new StringBuffer().append("the report '")
                .append(reportName).append("' has been re-run.").toString();
    }

    /**
     * Clearing only runs when the ClearDirectory flag is true; the default of false leaves
     * existing files in place.
     */
    private void prepareDirectory() {
        if (clearDirectory)
            FileTools.clearDirectory(new File(directory));
    }

    /**
     * builder.run() is followed by a poll once a second on isDone, so this method blocks until the
     * builder reports completion. An interrupt during the sleep is swallowed and polling simply
     * continues. The report is then read back from the builder rather than returning the instance
     * found by getReport.
     */
    private Report buildReport() throws Exception {
        Report report = getReport();
        ReportBuilder builder = new ReportBuilder(domain, report);
        builder.run();
        while (!builder.isDone())
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) { /* ignore */ }

        report = builder.getReport();
        return report;
    }

    /**
     * Fetches every report for the domain and returns the first whose name equals reportName
     * ignoring case, so "Daily" matches a stored "DAILY". When none match, an Exception naming the
     * report is thrown and execute stops before anything is formatted.
     */
    private Report getReport() throws Exception {
        Report[] reports = new GetReportsRequest(domain).fire().getReports();

        for (int i = 0; i < reports.length; i++) {
            Report report = reports[i];

            if  (report.getName().equalsIgnoreCase(reportName))
                return report;
        }

        throw new Exception(new StringBuffer().append("report '")
                .append(reportName).append("'not exists.").toString());
    }

    /**
     * The HTML output goes under directory. A null report file on the request after handle is
     * treated as failure and raised as an exception, so execute never reaches the line that sets
     * resultMessage.
     */
    private void formatReport(Report report) throws Exception {
        HtmlReportFormat format = new HtmlReportFormat(
                domain, new File(directory), METRIC_FORMATS);
        HtmlReportFormatRequest request = new HtmlReportFormatRequest(domain, report);

        format.handle(request);

        if (request.getReportFile() == null)
            throw new Exception("cannot format report");
    }
}
