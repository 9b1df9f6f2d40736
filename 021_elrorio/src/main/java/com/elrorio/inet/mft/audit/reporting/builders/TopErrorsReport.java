package com.elrorio.inet.mft.audit.reporting.builders;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.TopErrors;

public class TopErrorsReport extends BaseReportBuilder {

    private static final String errorLabel = decode(prepare(""));
    private static final String errorCountLabel = decode(prepare(""));
    private static final int tableLimit = 50;
    private static final int chartLimit = 5;

    public TopErrorsReport(ReportContext context, ReportSettings settings) {
        super(context, settings);
    }

    public Class getMetricsClass() {
        return TopErrors.class;
    }

    @Override
    protected ReportResult buildTable(Metrics mt) {
        boolean dbg = debug;
        validate(mt);
        TopErrors te = (TopErrors)mt;
        String[] errors = te.getErrors();
        int rowCount = errors.length < tableLimit ? errors.length : tableLimit;
        Object[][] data = new Object[rowCount][];
        int i = 0;
        while(i < rowCount) {
            String error = errors[i];
            long count = te.getErrorCount(error);
            data[i] = new Object[] {error, new Long(count)};
            if (dbg)
            {
                break;
            }
            ++i;
        }
        String[] headers = {errorLabel, errorCountLabel};
        String title = buildTopTitle(mt, rowCount);
        return new TableReport(data, headers, title);
    }

    @Override
    protected ChartResult buildChart(Metrics mt) {
        boolean dbg = debug;
        validate(mt);
        TopErrors te = (TopErrors)mt;
        String[] errors = te.getErrors();
        int rowCount = errors.length < chartLimit ? errors.length : chartLimit;
        String title = buildTopTitle(mt, rowCount);
        ChartResult dataset = new SeriesDataset(title, errorLabel, errorCountLabel);
        int i = 0;
        while(i < rowCount) {
            String error = errors[i];
            long count = te.getErrorCount(error);
            dataset.addSample(error, new Long(count));
            if (dbg)
            {
                break;
            }
            ++i;
        }
        return dataset;
    }

  // Decodes the XOR-masked string constants.
  
  private static char[] prepare(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 2) chars[0] ^= 5;
      return chars;
  }

  private static String decode(char[] chars) {
      for (int i = 0, len = chars.length; i < len; ++i) {
          chars[i] ^= (char)(i % 5 == 1 ? 13 : i % 5 == 3 ? 127 : i % 5 == 0 ? 'p' : i % 5 == 2 ? 'v' : 5);
      }
      return new String(chars).intern();
  }
  
}
