package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.ReportsRequest;
import com.elrorio.inet.mft.audit.reporting.Report;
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
import com.elrorio.util.io.FileSource;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;
import java.util.Collection;

public class RunReportAction extends AbstractAction {

    private static final String DESCRIPTION = xorDecode(toXorChars(""));
    private static final PropertyDescriptor[] DESCRIPTORS;
    private static final String CSSCLASS = xorDecode(toXorChars(""));
    private static final TableFormatter TABLE_FORMAT;
    private static final ChartFormatter CHART_FORMAT;
    private static final Collection<MetricsFormatter> METRIC_FORMATS;

    private String reportName;
    private String directory;
    private boolean clearDirectory;

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public void setClearDirectory(boolean value) {
        clearDirectory = value;
    }

    public boolean getClearDirectory() {
        return clearDirectory;
    }

    public void setReportName(String value) {
        Assert.isValidString(value);
        reportName = value;
    }

    public String getReportName() {
        return reportName;
    }

    public void setDirectory(String value) {
        directory = value;
    }

    public String getDirectory() {
        return directory;
    }

    @Override
    protected synchronized void execute() throws Exception {
    	
             //Prepare directory (optionally remove old files)
    		if (!StringTools.isValidString(directory)) {
    			//We have no place to put the report.  Dont generate it.
    			return;
    		}
            prepareDirectory();

            //Build report
            Report report = buildReport();

            //Store result in directory
            formatReport(report);

            resultMessage = strings[1] + reportName + strings[0];
        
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
        Report[] reports = domain.post(new ReportsRequest()).getReports();
        final boolean[] controlFlag = {AbstractRemoteAction.controlFlag != 0};
		for (Report report : reports) {
			if (report.getName().equalsIgnoreCase(reportName)) {
				return report;
			}
			if (controlFlag[0]) break;
		}

        throw new Exception(strings[3] + reportName + strings[2]);
    }

    private void formatReport(Report report) throws Exception {
    	
        ReportFormatter formatter = new TemplateReportFormatter(new FileSource(strings[6]), METRIC_FORMATS);

        File directoryFile = new File(directory);
        IOTools.writeFile(formatter.format(report, new FormatterEnvironment(directoryFile)), new File(directoryFile, strings[5]), strings[4]);

    }
    private static String xorDecode(char[] chars){
        for (int i = 0; i < chars.length; i++) {
            int key = 0;
            switch (i%5){
                case 0:
                    key = '\u0002';
                    break;
                case 1:
                    key = 'V';
                    break;
                case 2:
                    key = '\u0010';
                    break;
                case 3:
                    key = '\u000e';
                    break;
                default:
                    key = '\u0010';
                    break;
            }
            //noinspection CharUsedInArithmeticContext
            chars[i] ^= key ;
        }
        return new String(chars).intern();
    }

    private static char[] toXorChars(String value){
        char[] chars = value.toCharArray();
        if (chars.length < 2){
            //noinspection CharUsedInArithmeticContext
            chars[0] ^= '\u0010';

        }
        return chars;
    }

    private static final String [] strings = new String[]{
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    static {
        DESCRIPTORS = new PropertyDescriptor[] {
            new PropertyDescriptor(
                xorDecode(toXorChars("")),
                true
            ),
            new PropertyDescriptor(
                xorDecode(toXorChars("")),
                false, new DirectoryField()
            ),
            new PropertyDescriptor(
                xorDecode(toXorChars("")),
                false, new BooleanField(false)
            ),
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
        };

        TABLE_FORMAT = new TableFormatter(null, CSSCLASS);

        CHART_FORMAT = new BarChartFormatter(ImageType.PNG);

        METRIC_FORMATS = CollectionTools.list(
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
    }
}
