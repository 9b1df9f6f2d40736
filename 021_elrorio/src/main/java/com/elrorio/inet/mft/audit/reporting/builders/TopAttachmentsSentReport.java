package com.elrorio.inet.mft.audit.reporting.builders;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.TopAttachmentsSent;

public class TopAttachmentsSentReport extends BaseReportBuilder {

    private static final String fileNameLabel = decode(prepare(""));
    private static final String fileCountLabel = decode(prepare(""));
    private static final int tableLimit = 50;
    private static final int chartLimit = 5;

    public TopAttachmentsSentReport(ReportContext context, ReportSettings settings) {
        super(context, settings);
    }

    public Class getMetricsClass() {
        return TopAttachmentsSent.class;
    }

    @Override
    protected ReportResult buildTable(Metrics mt) {
        boolean dbg = debug;
        validate(mt);
        TopAttachmentsSent tt = (TopAttachmentsSent)mt;
        String[] filenames = tt.getFilenames();
        int rowCount = filenames.length < tableLimit ? filenames.length : tableLimit;
        Object[][] data = new Object[rowCount][];
        int i=0;
        while(i < rowCount) {
            String filename = filenames[i];
            long count = tt.getFileCount(filename);
            data[i] = new Object[] {filename, new Long(count)};
            if (dbg)
            {
                break;
            }
            ++i;
        }
        String[] headers = {fileNameLabel, fileCountLabel};
        String title = buildTopTitle(mt, rowCount);
        return new TableReport(data, headers, title);
    }

    @Override
    protected ChartResult buildChart(Metrics mt) {
        boolean dbg = debug;
        validate(mt);
        TopAttachmentsSent tt = (TopAttachmentsSent)mt;
        String[] filenames = tt.getFilenames();
        int rowCount = filenames.length < chartLimit ? filenames.length : chartLimit;
        String title = buildTopTitle(mt, rowCount);
        ChartResult dataset = new SeriesDataset(title, fileNameLabel, fileCountLabel);
        int i = 0;
        do {
            long count;
            if (i >= rowCount) {
                break;
            }
            String filename = filenames[i];
            count = tt.getFileCount(filename);
            dataset.addSample(filename, new Long(count));
            if (dbg)
            {
                break;
            }
            ++i;
        } while(true);
        return dataset;
    }

  // Decodes the XOR-masked string constants.
  
  private static char[] prepare(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 2) chars[0] ^= '^';
      return chars;
  }

  private static String decode(char[] chars) {
      for (int i = 0, len = chars.length; i < len; ++i) {
          chars[i] ^= (char)(i % 5 == 1 ? '6' : i % 5 == 3 ? 'u' : i % 5 == 0 ? '=' : i % 5 == 2 ? 'j' : '^');
      }
      return new String(chars).intern();
  }
  
}
