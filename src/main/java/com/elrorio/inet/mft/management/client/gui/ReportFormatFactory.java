/*
 * Binds itself in the event context as the handler for InitApplicationRequest, so it must be
 * constructed before that request fires. Each handled request builds an HtmlReportFormat over the
 * reports directory with the fixed list of metric formats. The table and bar chart formats are
 * single static instances shared by every metric format. General statistics pairs the table with a
 * NullFormat instead of a chart.
 */
package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.audit.reporting.MetricsFormat;
import com.elrorio.inet.mft.audit.reporting.formats.BarChartFormat;
import com.elrorio.inet.mft.audit.reporting.formats.ChartFormat;
import com.elrorio.inet.mft.audit.reporting.formats.DailyStatisticsFormat;
import com.elrorio.inet.mft.audit.reporting.formats.GeneralStatisticsFormat;
import com.elrorio.inet.mft.audit.reporting.formats.HourlyStatisticsFormat;
import com.elrorio.inet.mft.audit.reporting.formats.HtmlReportFormat;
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
import com.elrorio.util.Assert;
import com.elrorio.util.application.InitApplicationRequest;
import com.elrorio.util.event.EventContext;

import java.io.File;

public class ReportFormatFactory implements InitApplicationRequest.Handler {

  private static final String CSSCLASS = "backcolor";
  private static final TableFormat TABLE_FORMAT = new TableFormat(null, CSSCLASS);
  private static final ChartFormat CHART_FORMAT = new BarChartFormat(0);
  /**
   * This relative java.io.File path resolves against the JVM's working directory, not the location
   * of the application.
   */
  private static final File REPORTS_DIRECTORY = new File("./reports");

  /**
   * HtmlReportFormat receives this array in this order.
   */
  private static final MetricsFormat[] METRIC_FORMATS = {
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

  private final EventContext context;

  public ReportFormatFactory(EventContext context) {
    Assert.notNull(context);
    this.context = context;

    this.context.bind(InitApplicationRequest.class, this);
  }

  public void handle(InitApplicationRequest request) {
    // The new HtmlReportFormat is not stored by this class. Handling the request more than once
    // constructs another instance each time.
    new HtmlReportFormat(context, REPORTS_DIRECTORY, METRIC_FORMATS);
  }
}
