package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;

import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Task that generates a report of a domain.
 */
public class ScheduledReportTask extends TimerTask {

    private final String domainName;
    private final String reportName;

    private final ServerContext server;
    private final Logger logger;

    private Timer timer;
    private static final String[] strings;

    static {
        String[] decoded = new String[3];
        decode("", '\u0012', 79, decoded, 0);
        strings = decoded;
    }

    /**
     * @param domainName Domain name
     * @param reportName Name of report to generate
     * @param server     Server instance
     */
    public ScheduledReportTask(String domainName, String reportName, ServerContext server) {

        Parameters.assertNotNull(domainName);
        this.domainName = domainName;

        Parameters.assertNotNull(reportName);
        this.reportName = reportName;

        Parameters.assertNotNull(server);
        this.server = server;

        logger = Logger.getLogger(strings[2]);
    }

    /**
     * Start report generation without delay
     */
    public void start() {
        schedule(Time.millis(0));
    }

    /**
     * Schedule report generation with the specified delay
     *
     * @param delay Delay to use
     */
    public void schedule(Time delay) {
        timer = new Timer(strings[0], true);
        timer.schedule(this, delay.toMillis());
    }

    /**
     * Rerun the report's search if required, then generate the report.
     */
    @Override
    public void run() {

        try {
            MftDomain mftDomain = server.domains.domainFor(domainName);
            Report report = server.reportRepository.reportFor(domainName, reportName);
            if (report.searchResultUsed()) {
                if (report.isReRunSearch()) mftDomain.runSearch(report.getSearchName());
            }
            mftDomain.generateReport(report.getName());
        } catch (Throwable cause) {
            logError(strings[1], cause);
        } finally {
            timer.cancel();
        }
    }

    /**
     * Log error messages and exceptions
     *
     * @param logMessage   Log message to display
     * @param logThrowable Exception to be logged
     */
    private void logError(String logMessage, Throwable logThrowable) {
        if (logger.isLoggable(Level.WARNING)) logger.log(Level.WARNING, logMessage, logThrowable);
    }

    /**
     * Decode length-prefixed segments of the data into the target array
     *
     * @return the next free position in the target array
     */
    private static int decode(String data, int firstLength, int key, String[] target, int position) {
        int[] mask = {1, 11, 16, 42, 94, 88, 24};
        int segmentLength = firstLength;
        int offset = 0;
        while (true) {
            char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            target[position++] = new String(chars).intern();
            offset += segmentLength;
            if (offset >= data.length()) {
                return position;
            }
            segmentLength = data.charAt(offset);
            offset++;
        }
    }

}
