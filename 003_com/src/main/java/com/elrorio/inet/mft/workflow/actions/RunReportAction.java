package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.ReportRepository;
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
import com.elrorio.util.io.FileSource;

import java.io.File;
import java.util.Collection;

public class RunReportAction extends AbstractAction {

    private static final String DESCRIPTION = decode(toChars(""));

    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(decode(toChars("")), true),
            new PropertyDescriptor(decode(toChars("")), false, new DirectoryField()),
            new PropertyDescriptor(decode(toChars("")), false, new BooleanField(false)),
            LOG_ACTION_DESCRIPTOR
    };

    private static final String CSSCLASS = decode(toChars(""));

    private static final TableFormatter TABLE_FORMAT = new TableFormatter(null, CSSCLASS);

    private static final ChartFormatter CHART_FORMAT = new BarChartFormatter(ImageType.PNG);

    private static final Collection<MetricsFormatter> METRIC_FORMATS = CollectionTools.list(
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
    );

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
        resultMessage = strings[2] + reportName + strings[3];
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
        for (Report report : new ReportRepository(domain).load().getReports()) {
            if (report.getName().equalsIgnoreCase(reportName)) {
                return report;
            }
        }
        throw new Exception(strings[1] + reportName + strings[0]);
    }

    private void formatReport(Report report) throws Exception {
        ReportFormatter formatter = new TemplateReportFormatter(new FileSource(strings[6]), METRIC_FORMATS);
        File dir = new File(directory);
        IOTools.writeFile(formatter.format(report, new FormatterEnvironment(dir)), new File(dir, strings[4]), strings[5]);
    }

    private static char[] toChars(String value){
        char[] chars=value.toCharArray();
        if(chars.length<2){
            chars[0]^='_';
        }
        return chars;
    }

    private static String decode(char[] chars){
        int length,i=0;
        for(length=chars.length;length>i;i++){
            char c=chars[i];
            int key;
            switch (i%5){
                case 0: key=27;break;
                case 1: key=18;break;
                case 2: key=10;break;
                case 3: key='A';break;
                default: key='_';break;
            }
            chars[i]=(char)(c^key);
        }
        return new String(chars).intern();
    }

    private static final String[] strings = new String[]{
            /* 0 */ decode(toChars("")),
            /* 1 */ decode(toChars("")),
            /* 2 */ decode(toChars("")),
            /* 3 */ decode(toChars("")),
            /* 4 */ decode(toChars("")),
            /* 5 */ decode(toChars("")),
            /* 6 */ decode(toChars("")),
    };
}
