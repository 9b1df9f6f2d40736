package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.mft.application.DefaultServerSettings;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.IoUtils;
import com.wordnik.swagger.annotations.Api;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.ServletContext;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;

import org.glassfish.jersey.server.mvc.Viewable;

@Path("/reports-service")
@Api(value = "/reports-service",
     description = "Domain reports service",
     position = 2)
public class ReportsServiceResource extends AbstractResource {

    public ReportsServiceResource(String domainName, ManagementService managementService) {
        super(domainName, managementService);
    }

    @GET
    @Path("/{report-name}")
    @Consumes("text/html")
    @Produces("text/html")
    public Viewable report(@PathParam("report-name") String reportName) {

        assertAuthenticated();

        try {

            Report report = reportNamed(reportName);

            Map params = new HashMap();

            params.put(PARAM_REPORT, new ReportModel(report));

            return new Viewable(TEMPLATE_REPORT, params);

        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @GET
    @Path("/domains/{domain-name}/reports/{report-name}/{chart-id}")
    @Produces("image/*")
    @Consumes("image/*")
    public Response chart(@PathParam("report-name") String reportName, @PathParam("chart-id") String chartId, @Context ServletContext context) {

        assertAuthenticated();

        final File chart = new File(DefaultServerSettings.CHARTS_DIRECTORY, chartId != null ? chartId : "");

        if (isInside(new File(DefaultServerSettings.CHARTS_DIRECTORY, ""), chart) && chart.exists() && chart.isFile()) {
            return Response
                    .ok()
                    .type(context.getMimeType(chartId))
                    .entity(new StreamingOutput() {
                        public void write(OutputStream outputStream) throws IOException, WebApplicationException {
                            IoUtils.copy(chart, outputStream);
                        }
                    }).build();
        } else {
            throw new WebApplicationException(Response.Status.NOT_FOUND);
        }
    }

    private static boolean isInside(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return file.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    private Report reportNamed(String reportName) throws ManagementService.ManagerException {

        for (Report report : managementService.getReports(domainName)) {

            if (report.getName().equals(reportName))
                return report;
        }

        throw new WebApplicationException(Response.Status.NOT_FOUND);
    }

    // XOR-encoded string table
    private static final String[] STRINGS = {
        decode(""),
        decode("")
    };

    private static final String PARAM_REPORT = STRINGS[1];
    private static final String TEMPLATE_REPORT = STRINGS[0];

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 76;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private class ReportResolver {

        private final String format;

        private ReportResolver(String format) {
            this.format = format;
        }


        public String resolveTemplate(Metrics<?> metrics) {
            return String.format(format, metrics.getClass().getSimpleName());
        }
    }

    public class ReportModel {

        private final String reportName;
        private final Map<String, Metrics> metricses;

        private ReportModel(Report report) {

            reportName = report.getName();
            metricses = new TreeMap<String, Metrics>();

            for (Metrics metrics : report.getMetricses()) {
                metricses.put(metrics.getClass().getSimpleName(), metrics);
            }
        }

        public String getReportName() {
            return reportName;
        }

        public Map<String, Metrics> getMetricses() {
            return metricses;
        }

        public Metrics<?> getMetrics() {
            return null;
        }

        public String getTemplate() {
            return null;
        }
    }
}
