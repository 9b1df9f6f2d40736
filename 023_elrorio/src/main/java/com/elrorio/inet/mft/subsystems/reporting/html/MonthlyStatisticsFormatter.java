package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.MonthlyStatistics;
import com.elrorio.util.ByteFormat;

public class MonthlyStatisticsFormatter extends HtmlMetricsFormatter {

  private static final String TITLE_MONTH = decode(decodeChars(""));
  private static final String[] labels = {
    decode(decodeChars("")),
    decode(decodeChars("")),
    decode(decodeChars(""))
  };

  public MonthlyStatisticsFormatter(ChartFormatter chartFormat, TableFormatter tableFormat) {
    super(chartFormat, tableFormat);
  }

  public boolean supports(Metrics metrics) {
    return MonthlyStatistics.class.equals(metrics.getClass());
  }

  @Override
  protected Table createTable(Metrics metrics) {
    int flag = breakFlag;
    MonthlyStatistics downloadStatistics = (MonthlyStatistics) metrics;
    Object[][] data = new Object[downloadStatistics.getInnerPeriods()][];
    double[] uploads = downloadStatistics.getAverageUploads();
    double[] downloads = downloadStatistics.getAverageDownloads();
    for (int i = 0, len = downloadStatistics.getInnerPeriods(); i < len; i++) {
      data[i] =
          new Object[] {i + 1, ByteFormat.format(uploads[i]), ByteFormat.format(downloads[i]),};
      if (flag != 0) {
        break;
      }
    }
    String[] header = {TITLE_MONTH, labels[2], labels[1]};

    return new Table(labels[0], header, data);
  }

  @Override
  protected Chart createChart(Metrics metrics) {
    int flag = breakFlag;
    MonthlyStatistics downloadStatistics = (MonthlyStatistics) metrics;
    double[] uploads = downloadStatistics.getAverageUploads();
    double[] downloads = downloadStatistics.getAverageDownloads();
    ByteFormat.Measurement measurement = FormatterTools.equalize(uploads, downloads);
    Chart chart =
        new Chart(labels[0], TITLE_MONTH, measurement.unit, new String[] {labels[2], labels[1]});
    for (int i = 0, len = downloadStatistics.getInnerPeriods(); i < len; i++) {
      chart.addValues(i + 1, new Number[] {uploads[i], downloads[i]});
      if (flag != 0) {
        break;
      }
    }

    return chart;
  }

  private static char[] decodeChars(String encoded) {
    char[] buf = encoded.toCharArray();

    if (buf.length < 2) {
      buf[0] ^= 3;
    }

    return buf;
  }

  // Reverses the XOR obfuscation of the string constants with a five-byte key.
  private static String decode(char[] encoded) {
    char[] buf = encoded;
    for (int i = 0, len = buf.length; i < len; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 14;
          break;
        case 1:
          key = 121;
          break;
        case 2:
          key = 84;
          break;
        case 3:
          key = 88;
          break;
        default:
          key = 3;
          break;
      }
      buf[i] ^= key;
    }

    return new String(buf).intern();
  }
}
