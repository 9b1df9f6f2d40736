package com.elrorio.inet.mft.audit.reporting.builders;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.MonthlyStatistics;
import com.elrorio.util.ByteFormat;

public class MonthlyStatisticsReport extends ReportBuilder {

    private static final String title = decode(prepare(""));
    private static final String[] columnLabels = {decode(prepare("")), decode(prepare(""))};

    public MonthlyStatisticsReport(ReportContext context, ReportSettings settings) {
        super(context, settings);
    }

    @Override
    public Class getMetricsClass() {
        return MonthlyStatistics.class;
    }

    @Override
    protected ReportResult buildTable(Metrics mt) {
        boolean dbg = debug;
        validate(mt);
        MonthlyStatistics ms = (MonthlyStatistics)mt;
        Object[][] data = new Object[ms.getInnerPeriods()][];
        double[] uploads = ms.getAverageUploads();
        double[] downloads = ms.getAverageDownloads();
        int i = 0;
        for (int periods = ms.getInnerPeriods(); i < periods; ++i) {
            data[i] = new Object[]
                {
                    new Integer(i + 1), ByteFormat.format(uploads[i]),
                    ByteFormat.format(downloads[i])
                };
            if (dbg) {
                break;
            }
        }
        String[] headers = {title, columnLabels[1], columnLabels[0]};
        String title = buildTitle(mt);
        return new TableReport(data, headers, title);
    }

    @Override
    protected ChartResult buildChart(Metrics mt) {
        boolean dbg = debug;
        validate(mt);
        MonthlyStatistics ms = (MonthlyStatistics)mt;
        double[] uploads = ms.getAverageUploads();
        double[] downloads = ms.getAverageDownloads();
        ByteFormat.Measurement m = ByteRates.selectMeasurement(uploads, downloads);
        String title = buildTitle(mt);
        String[] categories = {columnLabels[1], columnLabels[0]};
        ChartResult dataset = new SeriesDataset(title, MonthlyStatisticsReport.title, m.unit, categories);
        int i = 0;
        for (int periods = ms.getInnerPeriods(); i < periods; ++i) {
            dataset.setSamples(new Integer(i + 1),
                new Number[] {new Double(uploads[i]), new Double(downloads[i])});
            if (dbg) {
                break;
            }
        }
        return dataset;
    }

    // Decodes the XOR-masked string constants.
    
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 'N';
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; ++i) {
            chars[i] ^= (char)(i % 5 == 1 ? 15 : i % 5 == 3 ? 'n' : i % 5 == 0 ? 'A' : i % 5 == 2 ? '5' : 'N');
        }
        return new String(chars).intern();
    }
    
}
