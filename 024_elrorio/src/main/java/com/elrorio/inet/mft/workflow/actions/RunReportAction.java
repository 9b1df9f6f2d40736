package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.filetransfer.ReportListRequest;
import com.elrorio.inet.mft.subsystems.reporting.FormatterEnvironment;
import com.elrorio.inet.mft.subsystems.reporting.MetricsFormatter;
import com.elrorio.inet.mft.subsystems.reporting.ReportFormatter;
import com.elrorio.inet.mft.subsystems.reporting.ReportTask;
import com.elrorio.inet.mft.subsystems.reporting.TemplateReportFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.AbstractChartFormatter;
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
import com.elrorio.util.io.FileSource;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;
import java.util.Collection;

public class RunReportAction extends AbstractAction {
    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;
    private static final String CSSCLASS;
    private static final TableFormatter TABLE_FORMAT;
    private static final ChartFormatter CHART_FORMAT;
    private static final Collection<MetricsFormatter> METRIC_FORMATS;

    private String reportName;
    private String directory;
    private boolean clearDirectory;

    private static final String[] strings;

    public RunReportAction() {
        super(strings[0]);
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() { return DESCRIPTORS; }

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    public void setClearDirectory(boolean clearDirectory) { this.clearDirectory = clearDirectory; }

    public boolean getClearDirectory() { return clearDirectory; }

    public void setReportName(String reportName) {
        Assert.isValidString(reportName);
        this.reportName = reportName;
    }

    public String getReportName() { return reportName; }

    public void setDirectory(String directory) { this.directory = directory; }

    public String getDirectory() { return directory; }

    protected synchronized void execute() throws Exception {
        if(!StringTools.isValidString(directory)) { return; }

        prepareDirectory();
        formatReport(buildReport());
        resultMessage = strings[7] + reportName + strings[6];
    }

    private void prepareDirectory() {
        if (clearDirectory) FileTools.clearDirectory(new File(directory));
    }

    private Report buildReport() throws Exception {
        Report report = getReport();
        report.reset();
        ReportTask task = new ReportTask(domain, report);
        task.run();
        return task.getReport();
    }

    private Report getReport() throws Exception {
                boolean stop = AbstractRemoteAction.earlyExit;
                Report[] reports = domain.post(new ReportListRequest()).getReports();
        
                for (Report report : reports) {
                    if (report.getName().equalsIgnoreCase(reportName)) {
                        return report;
                    }
                    if(stop)
                    {
                        break;
                    }
                }
                throw new Exception(strings[2] + reportName + strings[1]);
    }

    private void formatReport(Report report) throws Exception {
        ReportFormatter formatter = new TemplateReportFormatter(new FileSource(strings[5]), METRIC_FORMATS);
                File file = new File(directory);
                IOTools.writeFile(formatter.format(report, new FormatterEnvironment(file)), new File(file, strings[4]), strings[3]);
    }

    static {
        String[] decoded = new String[8];

        String s = "";
        DESCRIPTION = xorToString(toXorChars(s));

        String css = "";
        CSSCLASS = xorToString(toXorChars(css));

        decoded[0] = xorToString(toXorChars(""));
        decoded[1] = xorToString(toXorChars(""));
        decoded[2] = xorToString(toXorChars(""));
        decoded[3] = xorToString(toXorChars(""));
        decoded[4] = xorToString(toXorChars(""));
        decoded[5] = xorToString(toXorChars(""));
        decoded[6] = xorToString(toXorChars(""));
        decoded[7] = xorToString(toXorChars(""));
        strings = decoded;

        DESCRIPTORS = new PropertyDescriptor[] {
            new PropertyDescriptor(xorToString(toXorChars("")), true),
            new PropertyDescriptor(xorToString(toXorChars("")), false, new DirectoryField()),
            new PropertyDescriptor(xorToString(toXorChars("")), false, new BooleanField(false)),
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
        };

        TABLE_FORMAT = new TableFormatter(null, CSSCLASS);
        CHART_FORMAT = new BarChartFormatter(AbstractChartFormatter.ImageType.PNG);

        METRIC_FORMATS = CollectionTools.list(new MetricsFormatter[] {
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
            new LastUserLogonFormatter(CHART_FORMAT, TABLE_FORMAT)
        });
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= '\t';
        return chars;
    }

    private static String xorToString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++)
            chars[i] ^= (char) (";-OW\t".charAt(i % 5));
        return new String(chars).intern();
    }
}
