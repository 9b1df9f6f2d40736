package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.ReportArrayEvent;
import com.elrorio.inet.mft.subsystems.reporting.FormatterEnvironment;
import com.elrorio.inet.mft.subsystems.reporting.MetricsFormatter;
import com.elrorio.inet.mft.subsystems.reporting.ReportFormatter;
import com.elrorio.inet.mft.subsystems.reporting.ReportTask;
import com.elrorio.inet.mft.subsystems.reporting.TemplateReportFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.AbstractChartFormatter.ImageType;
import com.elrorio.inet.mft.subsystems.reporting.html.BarChartFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.ChartFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.DailyStatisticsFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.GeneralStatisticsFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.HourlyStatisticsFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.LastUserLogonFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.MonthlyStatisticsFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.TableFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.TopAttachmentsReceivedFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.TopAttachmentsSentFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.TopDownloadsFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.TopErrorsFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.TopExternalDownloadsFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.TopExternalUploadsFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.TopHostsFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.TopUploadsFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.TopUsersFormatter;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.FileTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.serialization.FileSource;

import java.io.File;
import java.util.Collection;

public class RunReportAction extends AbstractAction {

    private static final String DESCRIPTION;
    private static final String CSSCLASS;
    private static final String[] strings;

    static {
        CSSCLASS = toScrambledChars(decodeString(""));
        DESCRIPTION = toScrambledChars(decodeString(""));
        strings = new String[]{
                toScrambledChars(decodeString("")),
                toScrambledChars(decodeString("")),
                toScrambledChars(decodeString("")),
                toScrambledChars(decodeString("")),
                toScrambledChars(decodeString("")),
                toScrambledChars(decodeString("")),
                toScrambledChars(decodeString(""))
        };
    }

    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]
    {
        new PropertyDescriptor(toScrambledChars(decodeString("")), true),
        new PropertyDescriptor(toScrambledChars(decodeString("")), false, new DirectoryField()),
        new PropertyDescriptor(toScrambledChars(decodeString("")), false, new BooleanField(false)), LOG_ACTION_DESCRIPTOR
    };
    private static final TableFormatter TABLE_FORMAT = new TableFormatter(null, CSSCLASS);
    private static final ChartFormatter CHART_FORMAT = new BarChartFormatter(ImageType.PNG);
    private static final Collection<MetricsFormatter> METRIC_FORMATS = CollectionTools.list(new MetricsFormatter[]{
            new GeneralStatisticsFormatter(CHART_FORMAT, TABLE_FORMAT),
            new HourlyStatisticsFormatter(CHART_FORMAT, TABLE_FORMAT),
            new DailyStatisticsFormatter(CHART_FORMAT, TABLE_FORMAT),
            new MonthlyStatisticsFormatter(CHART_FORMAT, TABLE_FORMAT),
            new TopUsersFormatter(CHART_FORMAT, TABLE_FORMAT),
            new TopHostsFormatter(CHART_FORMAT, TABLE_FORMAT),
            new TopUploadsFormatter(CHART_FORMAT, TABLE_FORMAT),
            new TopExternalUploadsFormatter(CHART_FORMAT, TABLE_FORMAT),
            new TopDownloadsFormatter(CHART_FORMAT, TABLE_FORMAT),
            new TopExternalDownloadsFormatter(CHART_FORMAT, TABLE_FORMAT),
            new TopAttachmentsSentFormatter(CHART_FORMAT, TABLE_FORMAT),
            new TopAttachmentsReceivedFormatter(CHART_FORMAT, TABLE_FORMAT),
            new TopErrorsFormatter(CHART_FORMAT, TABLE_FORMAT),
            new LastUserLogonFormatter(CHART_FORMAT, TABLE_FORMAT)});
    private String reportName;
    private String directory;
    private boolean clearDirectory;

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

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

    @Override
    protected synchronized void execute() throws Exception {
        if (!StringTools.isValidString(directory)) {
            return;
        }
        prepareDirectory();
        formatReport(buildReport());
        resultMessage = strings[4] + reportName + strings[3];
    }

    private void prepareDirectory() {
        if (clearDirectory) {
            FileTools.clearDirectory(new File(directory));
        }
    }

    private Report buildReport() throws Exception {
        Report report = getReport();
        report.reset();
        ReportTask task = new ReportTask(domain, report);
        task.run();
        return task.getReport();
    }

    private Report getReport() throws Exception {
        Report result = null;
        boolean stopped = AbstractRemoteAction.stopFlag;

        Report[] reports = new ReportArrayEvent(domain).getReportManager().getReports();
        int i = 0, iLen = reports.length;
        for (; i < iLen; i++) {
            Report report = reports[i];
            if (report.getName().equalsIgnoreCase(reportName)) {
                result = report;
                break;
            }
            if (stopped) {
                break;
            }
        }
        if (result == null) {
            throw new Exception(strings[6] + reportName + strings[5]);
        }
        return result;
    }

    private void formatReport(Report report) throws Exception {
        ReportFormatter formatter = new TemplateReportFormatter(
                new FileSource(strings[0]),
                METRIC_FORMATS);

        File directory = new File(this.directory);
        IOTools.writeFile(formatter.format(report, new FormatterEnvironment(directory)),
                new File(directory, strings[2]),
                strings[1]);
    }

    // Decodes obfuscated string literals (first step).
    private static char[] decodeString(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5c;
        }
        return chars;
    }

    // Decodes obfuscated string literals (second step).
    private static String toScrambledChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 75;
                    break;
                default:
                    key = 92;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
