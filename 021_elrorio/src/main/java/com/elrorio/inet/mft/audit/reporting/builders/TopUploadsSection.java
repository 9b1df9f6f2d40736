package com.elrorio.inet.mft.audit.reporting.builders;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.TopUploads;

/**
 * This class provides a section builder that displays top uploads.
 *
 */
public class TopUploadsSection extends BaseReportBuilder {

    /**
     * First header.
     */
    private static final String firstHeader = decodeKey(prepareKey(""));

    /**
     * Second header.
     */
    private static final String secondHeader = decodeKey(prepareKey(""));

    /**
     * Maximum number of rows to display in a table.
     */
    private static final int maxRows = 50;

    /**
     * Number of bars to display in a summary (from top).
     */
    private static final int summaryRowCount = 5;

    /**
     * Constructs a new TopUploadsSection.
     *
     * @param context context
     * @param chartFormat chartFormat
     */
    public TopUploadsSection(ReportContext context, ChartFormat chartFormat) {
        super(context, chartFormat);
    }

    /**
     * Getter for supported metrics type.
     *
     * @return supported metrics that will be used
     */
    public Class getMetricsType() {
        return TopUploads.class;
    }

    @Override
    protected ReportResult buildResult(Metrics metrics) {
        boolean debug = debugFlag;
        validateMetrics(metrics);
        TopUploads uploads = (TopUploads) metrics;

        String[] filenames = uploads.getFilenames();
        int length = (filenames.length < maxRows) ? filenames.length : maxRows;
        Object[][] data = new Object[length][];

        int i = 0;
        String filename;
        long fileCount;
        while (i < length) {
            filename = filenames[i];
            fileCount = uploads.getFileCount(filename);
            data[i] = new Object[] {filename, new Long(fileCount)};
            i++;
            if (debug) {
                break;
            }
        }

        String[] headers = {firstHeader, secondHeader};
        String title = buildTitle(metrics, length);
        return new TableReport(data, headers, title);
    }

    @Override
    protected ChartResult buildDataset(Metrics metrics) {
        boolean debug = debugFlag;
        validateMetrics(metrics);
        TopUploads uploads = (TopUploads) metrics;

        String[] filenames = uploads.getFilenames();
        int length = (filenames.length < summaryRowCount) ? filenames.length : summaryRowCount;
        String title = buildTitle(metrics, length);
        ChartResult dataset = new SeriesDataset(title, firstHeader, secondHeader);

        int i = 0;
        String filename;
        long fileCount;
        while (i < length) {
            filename = filenames[i];
            fileCount = uploads.getFileCount(filename);
            dataset.addSample(filename, new Long(fileCount));
            i++;
            if (debug) {
                break;
            }
        }

        return dataset;
    }

    private static char[] prepareKey(String key) {
        char[] chars = key.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '\u0002');
        }
        return(chars);
    }

    private static String decodeKey(char[] EncryptedKey) {
        int size = EncryptedKey.length;
        for (int i = 0; (size = size) > i; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 83;
                    break;
                case 1:
                    mask = 88;
                    break;
                case 2:
                    mask = 23;
                    break;
                case 3:
                    mask = 126;
                    break;
                default:
                    mask = 2;
                    break;
            }
            EncryptedKey[i] = (char) (EncryptedKey[i] ^ mask);
        }
        return (new String(EncryptedKey).intern());
    }
}
