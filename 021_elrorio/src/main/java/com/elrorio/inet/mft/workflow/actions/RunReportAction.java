package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.audit.reporting.MetricFormat;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.audit.reporting.ReportCatalog;
import com.elrorio.inet.mft.audit.reporting.ReportTask;
import com.elrorio.inet.mft.audit.reporting.builders.ChartFormat;
import com.elrorio.inet.mft.audit.reporting.builders.ChartFormatImpl;
import com.elrorio.inet.mft.audit.reporting.builders.DailyStatisticsReport;
import com.elrorio.inet.mft.audit.reporting.builders.DefaultStatisticsFormat;
import com.elrorio.inet.mft.audit.reporting.builders.GeneralStatisticsReport;
import com.elrorio.inet.mft.audit.reporting.builders.MonthlyStatisticsReport;
import com.elrorio.inet.mft.audit.reporting.builders.ReportCallback;
import com.elrorio.inet.mft.audit.reporting.builders.ReportContext;
import com.elrorio.inet.mft.audit.reporting.builders.ReportWriter;
import com.elrorio.inet.mft.audit.reporting.builders.TopAttachmentsReceivedReport;
import com.elrorio.inet.mft.audit.reporting.builders.TopAttachmentsSentReport;
import com.elrorio.inet.mft.audit.reporting.builders.TopDownloadsReport;
import com.elrorio.inet.mft.audit.reporting.builders.TopErrorsReport;
import com.elrorio.inet.mft.audit.reporting.builders.TopExternalDownloadsReport;
import com.elrorio.inet.mft.audit.reporting.builders.TopExternalUploadsSection;
import com.elrorio.inet.mft.audit.reporting.builders.TopHostsSection;
import com.elrorio.inet.mft.audit.reporting.builders.TopUploadsSection;
import com.elrorio.inet.mft.audit.reporting.builders.TopUsersSection;
import com.elrorio.inet.mft.audit.reporting.builders.WeeklyStatisticsReport;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.FileTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;

public class RunReportAction extends AbstractAction {
    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;
    private static final String CSSCLASS;
    private static final ReportContext TABLE_FORMAT;
    private static final ChartFormat CHART_FORMAT;
    private static final MetricFormat[] METRIC_FORMATS;
    private String reportName;
    private String directory;
    private boolean clearDirectory;
    private static final String[] MESSAGES;

    static {
        String[] messages = new String[5];
        CSSCLASS = decode(unmask(""));
        DESCRIPTION = decode(unmask(""));
        messages[0] = decode(unmask(""));
        messages[1] = decode(unmask(""));
        messages[2] = decode(unmask(""));
        messages[3] = decode(unmask(""));
        messages[4] = decode(unmask(""));
        MESSAGES = messages;
        DESCRIPTORS = new PropertyDescriptor[]{new PropertyDescriptor(decode(unmask("")), true), new PropertyDescriptor(decode(unmask("")), false, new DirectoryField()), new PropertyDescriptor(decode(unmask("")), false, new BooleanField(false)), LOG_ACTION_DESCRIPTOR};
        TABLE_FORMAT = new ReportContext(null, CSSCLASS);
        CHART_FORMAT = new ChartFormatImpl(0);
        METRIC_FORMATS = new MetricFormat[]{new GeneralStatisticsReport(TABLE_FORMAT, new DefaultStatisticsFormat()), new WeeklyStatisticsReport(TABLE_FORMAT, CHART_FORMAT), new DailyStatisticsReport(TABLE_FORMAT, CHART_FORMAT), new MonthlyStatisticsReport(TABLE_FORMAT, CHART_FORMAT), new TopUsersSection(TABLE_FORMAT, CHART_FORMAT), new TopHostsSection(TABLE_FORMAT, CHART_FORMAT), new TopUploadsSection(TABLE_FORMAT, CHART_FORMAT), new TopExternalUploadsSection(TABLE_FORMAT, CHART_FORMAT), new TopDownloadsReport(TABLE_FORMAT, CHART_FORMAT), new TopExternalDownloadsReport(TABLE_FORMAT, CHART_FORMAT), new TopAttachmentsSentReport(TABLE_FORMAT, CHART_FORMAT), new TopAttachmentsReceivedReport(TABLE_FORMAT, CHART_FORMAT), new TopErrorsReport(TABLE_FORMAT, CHART_FORMAT)};
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    public void setClearDirectory(boolean clearDirectory) {
        this.clearDirectory = clearDirectory;
    }

    public boolean getClearDirectory() {
        return this.clearDirectory;
    }

    public void setReportName(String reportName) {
        Assert.isValidString(reportName);
        this.reportName = reportName;
    }

    public String getReportName() {
        return this.reportName;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public String getDirectory() {
        return this.directory;
    }

    @Override
    protected synchronized void execute() throws Exception {
        if (!StringTools.isValidString(this.directory)) {
            return;
        }
        prepareDirectory();
        formatReport(buildReport());
        this.resultMessage = MESSAGES[1] + this.reportName + MESSAGES[0];
    }

    private void prepareDirectory() {
        if (this.clearDirectory) {
            FileTools.clearDirectory(new File(this.directory));
        }
    }

    private Report buildReport() throws Exception {
        int flowControlFlag = AbstractRemoteAction.flowControlFlag;
        Report report = getReport();
        ReportTask reportTask = new ReportTask(this.domain, report);
        reportTask.run();
        while (!reportTask.isDone()) {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                if (flowControlFlag != 0) {
                    break;
                }
            }
        }
        return reportTask.getResult();
    }

    private Report getReport() throws Exception {
        int flowControlFlag = AbstractRemoteAction.flowControlFlag;
        Report[] reports = new ReportCatalog(this.domain).load().getReports();
        int i = 0;
        while (i < reports.length) {
            Report report = reports[i];
            if (!report.getName().equalsIgnoreCase(this.reportName)) {
                i++;
                if (flowControlFlag != 0) {
                    break;
                }
            } else {
                return report;
            }
        }
        throw new Exception(MESSAGES[3] + this.reportName + MESSAGES[2]);
    }

    private void formatReport(Report report) throws Exception {
        ReportWriter reportWriter = new ReportWriter(this.domain, new File(this.directory), METRIC_FORMATS);
        ReportCallback reportCallback = new ReportCallback(this.domain, report);
        reportWriter.writeReport(reportCallback);
        if (reportCallback.getOutput() == null) {
            throw new Exception(MESSAGES[4]);
        }
    }

    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5a;
        }
        return chars;
    }

    // Restores a masked string constant using a repeating five-value XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 127;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 90;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
