package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mftserver.operation.FileSystemSession;
import com.elrorio.util.ElementNotFoundException;
import com.elrorio.util.StreamUtils;

import io.swagger.v3.oas.annotations.Hidden;
import io.swagger.v3.oas.annotations.tags.Tag;
import io.swagger.v3.oas.annotations.tags.Tags;

import java.io.File;
import java.io.IOException;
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
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;

import org.glassfish.jersey.server.mvc.Viewable;

@Tags({
        @Tag(name = "Domain"),
        @Tag(name = "Domain | Reports")
})
public class ReportsPageResource extends AbstractDomainResource {

    public ReportsPageResource(ServletContext context, HttpServletRequest request, String domainName) {
        super(context, request, domainName);
    }

    @GET
    @Path("/{report-name}")
    @Consumes(MediaType.TEXT_HTML)
    @Produces(MediaType.TEXT_HTML)
    @Hidden
    public Viewable report(@PathParam("report-name") String reportName) {
        assertAuthenticated();
        try {
            Report report = reportNamed(reportName);
            Map<String, Object> model = new HashMap<>();
            model.put(labels[2], ReportTemplateModel.modelFor(report));
            model.put(labels[1], request.getAttribute(labels[4]));
            return new Viewable(labels[0], model);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @GET
    @Path("/domains/{domain-name}/reports/{report-name}/{chart-id}")
    @Produces("image/*")
    @Consumes("image/*")
    @Hidden
    public Response chart(@PathParam("report-name") String reportName, @PathParam("chart-id") String chartId) {
        assertAuthenticated();
        try {
            File chartsFolder = new File(labels[3]);
            File chart = new File(chartsFolder, chartId != null ? chartId : "");
            if (!isWithin(chartsFolder, chart) || !chart.exists() || !chart.isFile()) {
                throw new NotFoundException();
            }
            return Response.ok().type(context.getMimeType(chartId)).entity((StreamingOutput) output -> StreamUtils.copyFileAndClose(chart, output)).build();
        } catch (NotFoundException n) {
            throw passThroughNotFound(n);
        }
    }

    private Report reportNamed(String reportName) throws Exception {
        try {
            FileSystemSession session = session();
            return session.getReport(domainName, reportName);
        } catch (ElementNotFoundException e) {
            throw new NotFoundException();
        }
    }
    private static NotFoundException passThroughNotFound(NotFoundException t) {
        return t;
    }

    private static boolean isWithin(File folder, File file) {
        try {
            return file.getCanonicalFile().toPath().startsWith(folder.getCanonicalFile().toPath());
        } catch (IOException e) {
            return false;
        }
    }
    private static final String[] labels;

    // Decodes the string table: two pools of length-prefixed chunks, each with its own key.
    static {
        String[] decoded = new String[5];
        int count = 0;
        String pool = "";
        int poolLength = pool.length();
        int chunkLength = '\u001b';
        int key = 16;
        boolean lastPool = false;
        int position = -1;
        while (true) {
            position++;
            char[] chars = pool.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 57;
                        break;
                    case 1:
                        mask = 25;
                        break;
                    case 2:
                        mask = 53;
                        break;
                    case 3:
                        mask = 127;
                        break;
                    case 4:
                        mask = 42;
                        break;
                    case 5:
                        mask = 7;
                        break;
                    default:
                        mask = 43;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < poolLength) {
                chunkLength = pool.charAt(position);
                continue;
            }
            if (lastPool) {
                break;
            }
            pool = "";
            poolLength = pool.length();
            chunkLength = '\u0007';
            key = 94;
            lastPool = true;
            position = -1;
        }
        labels = decoded;
    }
}
