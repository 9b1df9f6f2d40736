package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.subsystems.ItemNotFoundException;
import com.elrorio.util.StreamUtils;

import io.swagger.annotations.Api;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;

import org.glassfish.jersey.server.mvc.Viewable;

@Api(tags = { "domain", "reports-service" }, description = "Domain reports service", hidden = true)
public class ReportsServiceResource extends AbstractDomainResource {

    private static final String[] reportViewConfig;

    // decoded once when the class is loaded; each value after the first is preceded by its length
    static {
        String packed = "";
        String[] values = new String[3];
        int count = 0;
        int position = -1;
        int chunkLength = 5;
        do {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (7 ^ keyAt(index)));
                index++;
            } while (index < chars.length);
            values[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packed.length()) {
                chunkLength = packed.charAt(position);
            }
        } while (position < packed.length());
        reportViewConfig = values;
    }

    public ReportsServiceResource(ServletContext context, HttpServletRequest request, String domainName) {
        super(context, request, domainName);
    }

    @GET
    @Path("/{report-name}")
    @Consumes("text/html")
    @Produces("text/html")
    public Viewable report(@PathParam("report-name") String reportName) {
        assertAuthenticated();
        try {
            Report report = reportNamed(reportName);

            Map<String, ReportTemplateModel> model = new HashMap<>();
            model.put(reportViewConfig[0], ReportTemplateModel.modelFor(report));

            return new Viewable(reportViewConfig[1], model);
        } catch(Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/domains/{domain-name}/reports/{report-name}/{chart-id}")
    @Produces("image/*")
    @Consumes("image/*")
    public Response chart(@PathParam("report-name") String reportName, @PathParam("chart-id") String chartId) {
        assertAuthenticated();

        final File chart = new File(
            reportViewConfig[2],
            chartId != null ? chartId: ""
        );
        // the chart id must name a file directly inside the charts directory
        if(!chart.exists() || !chart.isFile() || !chart.getName().equals(chartId)) {
            throw new NotFoundException();
        }
        return Response
            .ok()
            .type(context.getMimeType(chartId))
            .entity(new StreamingOutput() {
                @Override
                public void write(OutputStream output) throws IOException, WebApplicationException {
                    StreamUtils.copyFileToStream(chart, output);
                }
            })
            .build();
    }

    private Report reportNamed(String reportName) throws Exception {
        try {
            return currentAdministrator().getReport(reportName, domainName, operationConfiguration);
        } catch (ItemNotFoundException e) {
            throw new NotFoundException();
        }
    }

    private static int keyAt(int index) {
        switch (index % 7) {
            case 0:
                return 30;
            case 1:
                return 120;
            case 2:
                return 2;
            case 3:
                return 80;
            case 4:
                return 5;
            case 5:
                return 106;
            default:
                return 77;
        }
    }
}
