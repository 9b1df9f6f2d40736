package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Versioned;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestData;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestFactory;
import com.elrorio.inet.mftserver.adapter.DirectoryMonitorField;
import com.elrorio.util.ElementNotFoundException;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.net.URI;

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
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import static javax.servlet.http.HttpServletResponse.SC_BAD_REQUEST;
import static javax.servlet.http.HttpServletResponse.SC_CREATED;
import static javax.servlet.http.HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
import static javax.servlet.http.HttpServletResponse.SC_NOT_FOUND;
import static javax.servlet.http.HttpServletResponse.SC_NO_CONTENT;
import static javax.servlet.http.HttpServletResponse.SC_OK;

@Api(tags = {"domain", "dir-monitors"}, description = "Domain directory monitors operations")
@Produces(value = MediaType.APPLICATION_JSON)
public class DirectoryMonitorsResource extends AbstractDomainResource {

    private static final String locationMethodName;

    static {
        // Decodes the method name passed to UriBuilder.path for created locations
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 116;
                    break;
                case 4:
                    key = 14;
                    break;
                case 5:
                    key = 24;
                    break;
                default:
                    key = 127;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (18 ^ key));
            index++;
        } while (index < chars.length);
        locationMethodName = new String(chars).intern();
    }

    public DirectoryMonitorsResource(ServletContext servletContext, HttpServletRequest request, String domainName) {
        super(servletContext, request, domainName);
    }

    @GET
    @ApiOperation(value = "Get directory monitors", notes = "Obtains domain directory monitors.", nickname = "list-dir-monitors")
    @ApiResponses(value = {
            @ApiResponse(code = SC_OK, response = Page.class, message = "Domain directory monitors"),
            @ApiResponse(code = SC_INTERNAL_SERVER_ERROR, message = "Internal server error")
    })
    public Page<DirectoryMonitor> list(@BeanParam PageRequestData pageRequestData) {
        assertAuthenticated();
        try {
            PageRequest pageRequest = PageRequestFactory.pageRequestOf(pageRequestData, new PageFieldConverter());
            return currentAdministrator().getDirectoryMonitorPage(
                    pageRequest,
                    domainName,
                    operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/{monitor-name}")
    @Versioned
    @ApiOperation(value = "Get directory monitor", notes = "Obtains the domain directory monitor.", nickname = "get-dir-monitor")
    @ApiResponses(value = {
            @ApiResponse(code = SC_OK, response = DirectoryMonitor.class, message = "Directory monitor"),
            @ApiResponse(code = SC_NOT_FOUND, message = "Directory monitor not exists"),
            @ApiResponse(code = SC_INTERNAL_SERVER_ERROR, message = "Internal server error")
    })
    public DirectoryMonitor get(@PathParam("monitor-name") @ApiParam(value = "Monitor name", required = true) String monitorName) {
        assertAuthenticated();
        try {
            return currentAdministrator().getDirectoryMonitor(
                    monitorName,
                    domainName,
                    operationConfiguration);
        } catch (ElementNotFoundException notFound) {
            throw new NotFoundException();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Consumes(value = MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Create directory monitor", notes = "Creates domain directory monitor.", nickname = "add-dir-monitor")
    @ApiResponses(value = {
            @ApiResponse(code = SC_CREATED, response = DirectoryMonitor.class, message = "Created directory monitor"),
            @ApiResponse(code = SC_INTERNAL_SERVER_ERROR, message = "Internal server error")
    })
    public Response create(@ApiParam(value = "Directory monitor", required = true) DirectoryMonitor monitor,
                           @Context UriInfo uriInfo) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(monitor);
        try {
            currentAdministrator().addDirectoryMonitor(
                    monitor,
                    domainName,
                    localAddress,
                    remoteAddress,
                    operationConfiguration);
            return Response.created(locationOf(monitor, uriInfo)).entity(monitor).build();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @PUT
    @Path("/{monitor-name}")
    @Versioned
    @Consumes(value = MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Update directory monitor", notes = "Updates domain directory monitor.", nickname = "update-dir-monitor")
    @ApiResponses(value = {
            @ApiResponse(code = SC_OK, response = DirectoryMonitor.class, message = "Updated directory monitor"),
            @ApiResponse(code = SC_INTERNAL_SERVER_ERROR, message = "Internal server error")
    })
    public DirectoryMonitor update(@PathParam("monitor-name") @ApiParam(value = "Monitor name", required = true) String monitorName,
                                   @Versioned @ApiParam(value = "Directory monitor", required = true) DirectoryMonitor monitor)
            throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(monitor);
        assertIsTrue(monitor.getName().equals(monitorName));
        try {
            return currentAdministrator().updateDirectoryMonitor(
                    monitor,
                    domainName,
                    localAddress,
                    remoteAddress,
                    operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @Path("/{monitor-name}")
    @DELETE
    @ApiOperation(value = "Delete directory monitor", notes = "Deletes domain directory monitor.", nickname = "delete-dir-monitor")
    @ApiResponses(value = {
            @ApiResponse(code = SC_NO_CONTENT, message = "Deleted successfully"),
            @ApiResponse(code = SC_BAD_REQUEST, message = "Bad parameters"),
            @ApiResponse(code = SC_INTERNAL_SERVER_ERROR, message = "Internal server error")
    })
    public void delete(@PathParam("monitor-name") @ApiParam(value = "Monitor name", required = true) String monitorName) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(monitorName);
        try {
            currentAdministrator().deleteDirectoryMonitor(
                    monitorName,
                    domainName,
                    localAddress,
                    remoteAddress,
                    operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @Path("/{monitor-name}/run")
    @POST
    @ApiOperation(value = "Run directory monitor", notes = "Runs directory monitor.", nickname = "run-dir-monitor")
    @ApiResponses(value = {
            @ApiResponse(code = SC_INTERNAL_SERVER_ERROR, message = "Internal server error")
    })
    public void run(@PathParam("monitor-name") @ApiParam(value = "Monitor name", required = true) String monitorName) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(monitorName);
        try {
            currentAdministrator().startDirectoryMonitor(
                    monitorName,
                    domainName,
                    localAddress,
                    remoteAddress,
                    operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    private URI locationOf(DirectoryMonitor monitor, UriInfo uriInfo) {
        return uriInfo.getRequestUriBuilder().path(getClass(), locationMethodName).build(monitor.getName());
    }

    private class PageFieldConverter implements PageRequestFactory.FieldNameConverter {
        @Override
        public String convert(String field) {
            try {
                return DirectoryMonitorField.valueOf(field).databaseField;
            } catch (IllegalArgumentException ignore) {
                return null;
            }
        }
    }

}
