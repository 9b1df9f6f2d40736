package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.audit.reporting.MetricsFormat;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.audit.reporting.ReportRepository;
import com.elrorio.inet.mft.audit.reporting.ReportTask;
import com.elrorio.inet.mft.audit.reporting.charts.BarChartWriter;
import com.elrorio.inet.mft.audit.reporting.charts.DailyStatisticsReportGenerator;
import com.elrorio.inet.mft.audit.reporting.charts.EmptyReportWriter;
import com.elrorio.inet.mft.audit.reporting.charts.GeneralReport;
import com.elrorio.inet.mft.audit.reporting.charts.HourlyReport;
import com.elrorio.inet.mft.audit.reporting.charts.HtmlTableWriter;
import com.elrorio.inet.mft.audit.reporting.charts.MonthlyReport;
import com.elrorio.inet.mft.audit.reporting.charts.ReportEvent;
import com.elrorio.inet.mft.audit.reporting.charts.ReportExporter;
import com.elrorio.inet.mft.audit.reporting.charts.ReportFileWriter;
import com.elrorio.inet.mft.audit.reporting.charts.TopDownloadsReport;
import com.elrorio.inet.mft.audit.reporting.charts.TopErrorsReporter;
import com.elrorio.inet.mft.audit.reporting.charts.TopExternalDownloadsReporter;
import com.elrorio.inet.mft.audit.reporting.charts.TopExternalUploadsReporter;
import com.elrorio.inet.mft.audit.reporting.charts.TopHostsReporter;
import com.elrorio.inet.mft.audit.reporting.charts.TopReceivedAttachmentsReport;
import com.elrorio.inet.mft.audit.reporting.charts.TopSentAttachmentsReport;
import com.elrorio.inet.mft.audit.reporting.charts.TopUploadsReporter;
import com.elrorio.inet.mft.audit.reporting.charts.TopUsersReporter;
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

    private static final HtmlTableWriter TABLE_FORMAT;

    private static final ReportExporter CHART_FORMAT;

    private static final MetricsFormat[] METRIC_FORMATS;

    private String reportName;
    private String directory;
    private boolean clearDirectory;

    private static final String[] strings;
    static {
        DESCRIPTION = xorToString(toCharBuffer(""));
        CSSCLASS = xorToString(toCharBuffer(""));
        strings = (new String[] { xorToString(toCharBuffer("")), xorToString(toCharBuffer("")), xorToString(toCharBuffer("")), xorToString(toCharBuffer("")), xorToString(toCharBuffer("")) });
        DESCRIPTORS = (new PropertyDescriptor[] {
            new PropertyDescriptor(xorToString(toCharBuffer("")), true),
            new PropertyDescriptor(xorToString(toCharBuffer("")), false, new DirectoryField()),
            new PropertyDescriptor(xorToString(toCharBuffer("")), false, new BooleanField(false)),
            LOG_ACTION_DESCRIPTOR
        });
        
        TABLE_FORMAT = new HtmlTableWriter(null, CSSCLASS);
        CHART_FORMAT = new BarChartWriter(0);
        
        METRIC_FORMATS = (new MetricsFormat[] {
            new GeneralReport(TABLE_FORMAT, new EmptyReportWriter()),
            new HourlyReport(TABLE_FORMAT, CHART_FORMAT),
            new DailyStatisticsReportGenerator(TABLE_FORMAT, CHART_FORMAT),
            new MonthlyReport(TABLE_FORMAT, CHART_FORMAT),
            new TopUsersReporter(TABLE_FORMAT, CHART_FORMAT),
            new TopHostsReporter(TABLE_FORMAT, CHART_FORMAT),
            new TopUploadsReporter(TABLE_FORMAT, CHART_FORMAT),
            new TopExternalUploadsReporter(TABLE_FORMAT, CHART_FORMAT),
            new TopDownloadsReport(TABLE_FORMAT, CHART_FORMAT),
            new TopExternalDownloadsReporter(TABLE_FORMAT, CHART_FORMAT),
            new TopSentAttachmentsReport(TABLE_FORMAT, CHART_FORMAT),
            new TopReceivedAttachmentsReport(TABLE_FORMAT, CHART_FORMAT),
            new TopErrorsReporter(TABLE_FORMAT, CHART_FORMAT)
        });
    }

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
        Report report = buildReport();
        formatReport(report);
        resultMessage = strings[3]+ reportName + strings[4];
    }
        
    private void prepareDirectory() {
    	 do{
				        if (clearDirectory) {
				            FileTools.clearDirectory(new File(directory));
				        }
        }while(false);
    }

    private Report buildReport() throws Exception {
    	
		int i=AbstractRemoteAction.earlyExitFlag;
        Report report = getReport();
        
        ReportTask task = new ReportTask(domain, report);
        task.run();
        
        // poll once a second until the report task has finished
        while (!task.isDone()) {
            try {
                Thread.sleep(1000);
                continue;
            } catch (InterruptedException e) {
                if(i!=0);
                else continue;
            }
            break;
        }

        return task.getResult();
    }
    
    private Report getReport() throws Exception {
    	
		int i=AbstractRemoteAction.earlyExitFlag;
        ReportRepository reportRepository = new ReportRepository(domain);
        
        Report[] reports = reportRepository.loadReports().toArray();
         for(int ii=0; ii<reports.length;ii++){
		                Report report = reports[ii];
		                if (report.getName().equalsIgnoreCase(reportName)) {
		                    return report;
		                }
           if(i!=0)
			break;
        }
        throw new Exception(strings[2] + reportName + strings[1]);
    }
    
    private void formatReport(Report report) throws Exception {
    	do{
        ReportFileWriter writer = new ReportFileWriter(domain, new File(directory), METRIC_FORMATS);
        ReportEvent event = new ReportEvent(domain, report);
        
        writer.handleReport(event);
        if (event.getOutputFile() == null) {
            throw new Exception(strings[0]);
        }
    	}while(false);
    }

    // first step of decoding an obfuscated string literal
    private static char[] toCharBuffer(String s) {
		     char[] c = s.toCharArray();
			    if (c.length < 2) {
			        c[0] = (char) (c[0] ^ 74);
		
			    }
			    return c;
    	}

		// second step: xor with a five-value key and intern the result
		private static String xorToString(char[] c) {
		    
			for (int j = 0, n= c.length; j < n; j++) {
			        c[j] = (char) (c[j] ^ (int) (j%5 == 0 ? 112 : j%5 == 1 ? 30 : j%5 == 2 ? 60 : j%5 == 3 ? 74 : 74));
			   
			}
		    
			return (new String(c)).intern();
		}
}
