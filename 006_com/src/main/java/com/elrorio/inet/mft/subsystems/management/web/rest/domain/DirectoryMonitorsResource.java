package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Versioned;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestData;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestFactory;
import com.elrorio.inet.mftserver.adapter.DirectoryMonitorPageField;
import com.elrorio.inet.mftserver.operation.DirectoryMonitorUsage;
import com.elrorio.inet.mftserver.operation.OperationException2;
import com.elrorio.util.ElementNotFoundException;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;
import io.swagger.v3.oas.annotations.tags.Tags;

import java.net.URI;
import java.util.Arrays;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

@Produces("application/json")
@Tags({@Tag(name = "Domain"), @Tag(name = "Domain | Directory Monitors")})
public class DirectoryMonitorsResource extends AbstractDomainResource {

    private static final String monitorPathTemplate;

    // Decodes the obfuscated path template string.
    static {
        monitorPathTemplate = decode("".toCharArray());
    }

    public DirectoryMonitorsResource(
        ServletContext servletContext,
        HttpServletRequest request,
        String domainName
    ) {
        super(servletContext, request, domainName);
    }

    @GET
    @Operation(
        summary = "List directory monitors",
        description = "Obtains domain directory monitors.",
        operationId = "list-dir-monitors",
        responses = {
            @ApiResponse(
                responseCode = "200",
                description = "Domain directory monitors",
                content = @Content(schema = @Schema(implementation = Page.class))
            ),
            @ApiResponse(responseCode = "500", description = "Internal server error")
        }
    )
    public Page<DirectoryMonitor> list(@BeanParam PageRequestData data) {
        assertAuthenticated();

        try {
            PageRequest pageRequest = PageRequestFactory.pageRequestOf(data, new PageFieldConverter());
            return session().getDirectoryMonitors(domainName, pageRequest);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/{monitor-name}")
    @Versioned
    @Operation(
        summary = "Get directory monitor",
        description = "Obtains the domain directory monitor.",
        operationId = "get-dir-monitor",
        responses = {
            @ApiResponse(
                responseCode = "200",
                description = "Directory monitor",
                content = @Content(schema = @Schema(implementation = DirectoryMonitor.class))
            ),
            @ApiResponse(responseCode = "404", description = "Directory monitor not exists"),
            @ApiResponse(responseCode = "500", description = "Internal server error")
        }
    )
    public DirectoryMonitor get(
        @PathParam("monitor-name") @Parameter(description = "Monitor name", required = true)
            String monitorName
    ) {
        assertAuthenticated();

        try {
            return session().getDirectoryMonitor(domainName, monitorName);
        } catch (ElementNotFoundException e) {
            throw new NotFoundException();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/{monitor-name}/triggers")
    @Operation(
        summary = "Get directory monitor usage",
        description = "Obtains the directory monitor associated trigger names.",
        responses = {
            @ApiResponse(responseCode = "200", description = "Directory monitor associated triggers"),
            @ApiResponse(responseCode = "400", description = "Bad parameters"),
            @ApiResponse(responseCode = "500", description = "Internal server error")
        }
    )
    public String[] monitorTriggers(
        @PathParam("monitor-name") @Parameter(description = "Monitor name", required = true)
            String monitorName
    ) {
        assertAuthenticated();

        try {
            DirectoryMonitorUsage usage = session().getDirectoryMonitorUsage(domainName, monitorName);
            Arrays.sort(usage.triggers);
            return usage.triggers;
        } catch (OperationException2 e) {
            return new String[0];
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Consumes("application/json")
    @Operation(
        summary = "Create directory monitor",
        description = "Creates domain directory monitor.",
        operationId = "add-dir-monitor",
        responses = {
            @ApiResponse(
                responseCode = "201",
                description = "Created directory monitor",
                content = @Content(schema = @Schema(implementation = DirectoryMonitor.class))
            ),
            @ApiResponse(responseCode = "500", description = "Internal server error")
        }
    )
    public Response create(
        @Parameter(description = "Directory monitor", required = true) DirectoryMonitor monitor,
        @Context UriInfo info
    ) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(monitor);

        try {
            DirectoryMonitor created = session().addDirectoryMonitor(domainName, monitor);

            return Response
                .created(locationOf(created, info))
                .entity(created)
                .build();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @PUT
    @Path("/{monitor-name}")
    @Versioned
    @Consumes("application/json")
    @Operation(
        summary = "Update directory monitor",
        description = "Updates domain directory monitor.",
        operationId = "update-dir-monitor",
        responses = {
            @ApiResponse(
                responseCode = "200",
                description = "Updated directory monitor",
                content = @Content(schema = @Schema(implementation = DirectoryMonitor.class))
            ),
            @ApiResponse(responseCode = "500", description = "Internal server error")
        }
    )
    public DirectoryMonitor update(
        @PathParam("monitor-name") @Parameter(description = "Monitor name", required = true)
            String monitorName,
        @Parameter(description = "Directory monitor", required = true) @Versioned
            DirectoryMonitor monitor
    ) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(monitor);
        assertIsTrue(monitor.getName().equals(monitorName));

        try {
            return session().updateDirectoryMonitor(domainName, monitor);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @DELETE
    @Path("/{monitor-name}")
    @Operation(
        summary = "Delete directory monitor",
        description = "Deletes domain directory monitor.",
        operationId = "delete-dir-monitor",
        responses = {
            @ApiResponse(responseCode = "204", description = "Deleted successfully"),
            @ApiResponse(responseCode = "400", description = "Bad parameters"),
            @ApiResponse(responseCode = "500", description = "Internal server error")
        }
    )
    public void delete(
        @PathParam("monitor-name") @Parameter(description = "Monitor name", required = true)
            String monitorName
    ) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(monitorName);

        try {
            session().deleteDirectoryMonitor(domainName, monitorName);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/{monitor-name}/run")
    @Operation(
        summary = "Run directory monitor",
        description = "Runs directory monitor.",
        operationId = "run-dir-monitor",
        responses = {
            @ApiResponse(responseCode = "204", description = "Directory monitor started"),
            @ApiResponse(responseCode = "404", description = "Directory monitor not found"),
            @ApiResponse(responseCode = "500", description = "Internal server error")
        }
    )
    public void run(
        @PathParam("monitor-name") @Parameter(description = "Monitor name", required = true)
            String monitorName
    ) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(monitorName);

        try {
            session().runDirectoryMonitor(domainName, monitorName);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    private URI locationOf(DirectoryMonitor monitor, UriInfo uriInfo) {
        return uriInfo
            .getRequestUriBuilder()
            .path(getClass(), monitorPathTemplate)
            .build(monitor.getName());
    }

    private static String decode(char[] chars) {
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 82;
                    break;
                case 1:
                    mask = 47;
                    break;
                case 2:
                    mask = 72;
                    break;
                case 3:
                    mask = 98;
                    break;
                case 4:
                    mask = 28;
                    break;
                case 5:
                    mask = 22;
                    break;
                default:
                    mask = 54;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (89 ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private class PageFieldConverter implements PageRequestFactory.FieldNameConverter {
        @Override
        public String convert(String pageFieldName) {
            try {
                return DirectoryMonitorPageField.valueOf(pageFieldName).databaseField;
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
    }
}
