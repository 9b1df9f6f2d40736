package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.subsystems.reporting.FormatterEnvironment;
import com.elrorio.inet.mft.subsystems.reporting.MetricsFormatter;
import com.elrorio.util.Assert;

import java.io.File;

public abstract class HtmlMetricsFormatter implements MetricsFormatter {

  private final static String[] labels = {
      decode(decodeChars("")),
      decode(decodeChars("")),
      decode(decodeChars("")),
      decode(decodeChars(""))
  };

  private static long imageId;
  public static int exitFlag;

  protected static synchronized long nexImageId() {
    return imageId++;
  }

  private final ChartFormatter chartFormat;
  private final TableFormatter tableFormat;

  public HtmlMetricsFormatter(ChartFormatter chartFormat, TableFormatter tableFormat) {
    Assert.notNull(chartFormat);
    this.chartFormat = chartFormat;
    Assert.notNull(tableFormat);
    this.tableFormat = tableFormat;
  }

  public String getMimeType() {
    return labels[3];
  }

  public String format(Metrics metrics, FormatterEnvironment env) throws FormatterException {
    try {
      String chart = formatChart(metrics, env.getWorkingDirectory());
      String table = formatTable(metrics);
      return chart + table;
    } catch (Exception e) {
      throw new FormatterException(e);
    }
  }

  protected String formatChart(Metrics metrics, File workingDir) throws Exception {
    Chart chart = createChart(metrics);
    return chart != null ?
        chartFormat.format(chart, workingDir, getImageFilename(metrics)) + labels[1] : "";
  }

  protected Chart createChart(Metrics metrics) {
    return null;
  }

  protected String formatTable(Metrics metrics) throws Exception {
    Table table = createTable(metrics);
    return table != null ? tableFormat.format(table) + labels[1] : "";
  }

  protected Table createTable(Metrics metrics) {
    return null;
  }

  protected String getTitle(Metrics metrics, int periodNo) {
    return metrics.toString() + labels[0] + periodNo + "";
  }

  protected synchronized String getImageFilename(Metrics metrics) {
    return metrics.toString().replaceAll(labels[2], "") + nexImageId();
  }

  private static char[] decodeChars(String encoded) {
    char[] buf = encoded.toCharArray();

    if (buf.length < 2) {
      buf[0] ^= 0x27;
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
          key = 95;
          break;
        case 1:
          key = 109;
          break;
        case 2:
          key = 21;
          break;
        case 3:
          key = 120;
          break;
        default:
          key = 39;
          break;
      }
      buf[i] ^= key;
    }

    return new String(buf).intern();
  }
}
