/*
 * Answers HtmlReportFormatRequest events by writing the request's report as a single report.html
 * page into a fixed directory. The constructor indexes the given MetricsFormats by the metrics
 * class each one supports, and binds this object as the request handler in the EventContext.
 * destroy removes that binding. For each metrics in the report, the exactly matching format
 * appends its HTML fragment and contributes one image file. The page file and the collected image
 * files are handed back on the request, or the failure is set on it.
 */
package com.elrorio.inet.mft.audit.reporting.formats;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.MetricsFormat;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Assert;
import com.elrorio.util.Destroyable;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.EventContext;

import java.io.File;
import java.io.FileWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HtmlReportFormat implements Destroyable, HtmlReportFormatRequest.Handler {

    //---------------------------------------------------------------------------
    // Private Constants
    //---------------------------------------------------------------------------

    private static final String FILE_NAME = "report.html";

    //---------------------------------------------------------------------------
    // Fields
    //---------------------------------------------------------------------------

    private final EventContext context;
    /**
     * Keys are metrics classes and values are their MetricsFormat. If two formats report the same
     * class, the later one in the constructor array replaces the earlier one.
     */
    private final Map formats;
    private final File directory;
    private final Logger logger;

    //---------------------------------------------------------------------------
    // Constructors
    //---------------------------------------------------------------------------

    public HtmlReportFormat(EventContext context, File directory, MetricsFormat[] formats) {
        Assert.notNull(context);
        this.context = context;
        // directory must not be null. It may be missing, in which case it is created here, but an
        // existing path must be a directory.
        Assert.isTrue(!directory.exists() || directory.isDirectory(), "bad directory");

        if (!directory.exists()) {
            directory.mkdirs();
        }

        this.directory = directory;
        this.formats = new HashMap();

        // formats must be non-null with non-null entries, because each entry is asked for its
        // metrics class.
        for (int i = 0; i < formats.length; i++) {
            this.formats.put(formats[i].getMetricsClass(), formats[i]);
        }

        logger = Logger.getLogger("elrorio.inet.mft.audit.reporting");
        // Binding happens last, once every field is set, so a request dispatched through the
        // context finds a fully built handler.
        this.context.bind(HtmlReportFormatRequest.class, this);
    }

    //---------------------------------------------------------------------------
    // HtmlReportFormatRequest.Handler Methods
    //---------------------------------------------------------------------------

    public void handle(HtmlReportFormatRequest request) {
        Report report = request.getReport();
        FileWriter fw = null;

        List imgFiles = new ArrayList();

        try {
            File file = new File(directory, FILE_NAME);
            // The file is opened before the content is built. If createText fails, report.html has
            // already been created or truncated, and the error goes to the request.
            fw = new FileWriter(file);
            String content = createText(report, imgFiles);

            fw.write(content);

            // Image files are returned in the same order as the report's metrics that produced
            // them. A metrics that was skipped or failed adds no entry.
            request.setValues(file, (File[]) imgFiles.toArray(new File[imgFiles.size()]));
        } catch (Exception e) {
            // Any failure is reported through the request rather than thrown, so the caller must
            // check getError.
            request.setError(e);
        } finally {
            // fw is still null if the FileWriter constructor failed, and it is handed to
            // IOTools.close in that case too.
            IOTools.close(fw);
        }
    }

    //---------------------------------------------------------------------------
    // Destroyable Methods
    //---------------------------------------------------------------------------

    public void destroy() {
        // After unbinding, requests fired in this context no longer reach this object.
        context.unbind(HtmlReportFormatRequest.class, this);
    }

    //---------------------------------------------------------------------------
    // Private Methods
    //---------------------------------------------------------------------------

    private String createText(Report report, List imgFiles) {
        StringBuffer html = new StringBuffer();
        html.append("<html>");
        html.append("<head>");
        // The report name is placed into both the page title and the centred heading as given.
        html.append("<title>").append(report.getName()).append("</title>");
        html.append(createCssStyle());
        html.append("</head>");
        html.append("<body>");
        html.append("<div align=\"center\"><h1>").append(report.getName()).append("</h1></div>");
        html.append(createBody(report.getMetricses(), imgFiles));
        html.append("</body>");
        html.append("</html>");

        return html.toString();
    }

    private String createBody(Metrics[] metricses, List imgFiles) {
        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < metricses.length; i++) {
            buffer.append(formatMetrics(metricses[i], imgFiles));
        }

        return buffer.toString();
    }

    /**
     * Returns the HTML fragment for one metrics. It returns an empty string when no format is
     * registered for the metrics' exact class or when formatting throws.
     */
    private String formatMetrics(Metrics metrics, List imgFiles) {
        MetricsFormat metricsFormat = getMetricsFormat(metrics);

        if (metricsFormat == null) {
            return "";
        }

        StringWriter stringWriter = new StringWriter();

        try {
            // The format writes its HTML into stringWriter and returns the image file it produced
            // in directory. That file is collected for the request.
            File imgFile = metricsFormat.format(metrics, stringWriter, directory);
            imgFiles.add(imgFile);
            // Two line breaks separate each metrics block from the next.
            stringWriter.write("<br><br>");

            return stringWriter.toString();
        } catch (Exception e) {
            // A failing metrics is logged and skipped, so one bad section does not stop the rest
            // of the page. Any partial output already in stringWriter is dropped.
            logger.log(Level.WARNING, "Error formatting image file.", e);
        }

        return "";
    }

    private String createCssStyle() {
        StringBuffer style = new StringBuffer();
        // Styles the body, tables, captions and header cells, and defines a backcolor class for
        // any element that names it.
        style.append("<style type=\"text/css\">");
        style.append("body { font-family: Arial;font-size: 13px; }");
        style.append("table { width: 90%; }");
        style.append("table caption { font-weight: bold; text-align: left; }");
        style.append("table th { text-align: left; background-color: #336699; }");
        style.append(".backcolor { background-color: #deebff; }");
        style.append("</style>");

        return style.toString();
    }

    private MetricsFormat getMetricsFormat(Metrics metrics) {
        // The lookup uses the runtime class exactly, so an instance of a subclass of a registered
        // class finds no format.
        return (MetricsFormat) formats.get(metrics.getClass());
    }
}
