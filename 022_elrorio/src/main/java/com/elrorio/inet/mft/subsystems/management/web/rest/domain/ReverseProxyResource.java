package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.filetransfer.RemoteDirectory;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Versioned;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestData;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestFactory;
import com.elrorio.inet.mftserver.adapter.ReverseProxyField;
import com.elrorio.util.ResourceNotFoundException;
import com.elrorio.util.resources.ResourceDescriptor;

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

@Produces(MediaType.APPLICATION_JSON)
@Api(tags = {"domain", "reverse-proxies"}, description = "Domain reverse proxies operations")
public class ReverseProxyResource extends AbstractDomainResource {
    private static final String LOCATION_METHOD;

    public ReverseProxyResource(ServletContext servletContext, HttpServletRequest request, String domainName) {
        super(servletContext, request, domainName);
    }

    @GET
    @ApiOperation(
            value = "Get reverse proxies",
            notes = "Obtains domain reverse proxies information."
    )
    @ApiResponses({
            @ApiResponse(code = 200, message = "Domain reverse proxies", response = Page.class),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public Page<RemoteResourceDescriptor> list(@BeanParam PageRequestData pageRequestFields) {
        assertAuthenticated();
        try {
            PageRequest pageRequest = PageRequestFactory.pageRequestOf(pageRequestFields, new PageFieldConverter());
            return currentAdministrator().getReverseProxies(pageRequest, domainName, operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/{proxy-name}")
    @Versioned
    @ApiOperation(
            value = "Get reverse proxy",
            notes = "Obtains the domain reverse proxy."
    )
    @ApiResponses({
            @ApiResponse(code = 200, message = "Domain reverse proxy", response = ResourceDescriptor.class),
            @ApiResponse(code = 404, message = "Reverse proxy not exists"),
            @ApiResponse(code = 500, message = "Internal server error"),
    })
    public ResourceDescriptor get(@PathParam("proxy-name") @ApiParam(value = "Reverse proxy name", required = true) String name) {
        assertAuthenticated();
        try {
            return currentAdministrator().getReverseProxy(name, domainName, operationConfiguration);
        } catch (ResourceNotFoundException e) {
            throw new NotFoundException();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Consumes({ MediaType.APPLICATION_JSON })
    @ApiOperation(
            value = "Create reverse proxy",
            notes = "Creates the reverse proxy."
    )
    @ApiResponses({
            @ApiResponse(code = 201, message = "Created reverse proxy", response = RemoteResourceDescriptor.class),
            @ApiResponse(code = 500, message = "Internal server error"),
    })
    public Response create(@ApiParam(value = "Reverse proxy descriptor", required = true) RemoteResourceDescriptor descriptor, @Context UriInfo uriInfo) throws RestOperationException {
        assertAuthenticated();
        try {
            currentAdministrator().addReverseProxy(descriptor, domainName, localAddress, remoteAddress, operationConfiguration);
            return Response.created(locationOf(descriptor, uriInfo)).entity(descriptor).build();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @PUT
    @Path("/{proxy-name}")
    @Versioned
    @Consumes({ MediaType.APPLICATION_JSON })
    @ApiOperation(
            value = "Update reverse proxy",
            notes = "Updates the reverse proxy."
    )
    @ApiResponses({
            @ApiResponse(code = 200, message = "Updated reverse proxy"),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public ResourceDescriptor update(@PathParam("proxy-name") @ApiParam(value = "Reverse proxy name", required = true) String proxyName,
                                     @ApiParam(value = "Reverse proxy descriptor", required = true) @Versioned RemoteResourceDescriptor descriptor) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(descriptor);
        this.assertIsTrue(descriptor.getName().equals(proxyName));
        try {
            return currentAdministrator().updateReverseProxy(descriptor, domainName, localAddress, remoteAddress, operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @DELETE
    @Path("/{proxy-name}")
    @ApiOperation(
            value = "Delete reverse proxy",
            notes = "Deletes the reverse proxy."
    )
    @ApiResponses({
            @ApiResponse(code = 204, message = "Deleted successfully"),
            @ApiResponse(code = 400, message = "Bad parameters"),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public void delete(@PathParam("proxy-name") @ApiParam(value = "Reverse proxy name", required = true) String proxyName) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(proxyName);
        try {
            currentAdministrator().deleteReverseProxy(proxyName, domainName, localAddress, remoteAddress, operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/{proxy-name}/test")
    @Consumes({ MediaType.APPLICATION_JSON })
    @ApiOperation(
            value = "Test reverse proxy",
            notes = "Tests the reverse proxy."
    )
    @ApiResponses({
            @ApiResponse(code = 200, message = "Reverse proxy test passed"),
            @ApiResponse(code = 400, message = "Reverse proxy test failed"),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public Response test(@PathParam("proxy-name") @ApiParam(value = "Reverse proxy name", required = true) String name,
                         @ApiParam(value = "Reverse proxy descriptor", required = true) RemoteResourceDescriptor descriptor) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(descriptor);
        this.assertIsTrue(descriptor.getName().equals(name));
        try {
            setupTestDescriptor(descriptor);
            currentAdministrator().testReverseProxy(descriptor, domainName, operationConfiguration);
            return Response.ok().build();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    private void setupTestDescriptor(ResourceDescriptor descriptor) throws Exception {
        try {
            if (descriptor instanceof RemoteResourceDescriptor) {
                ((RemoteResourceDescriptor) descriptor).setRemoteDirectory(RemoteDirectory.NULL);
            }
        } catch (Exception e) {
            throw e;
        }
    }

    private URI locationOf(ResourceDescriptor descriptor, UriInfo uriInfo) {
        return uriInfo.getRequestUriBuilder().path(getClass(), LOCATION_METHOD).build(descriptor.getName());
    }

    private class PageFieldConverter implements PageRequestFactory.FieldNameConverter {
        private PageFieldConverter() {
        }

        @Override
        public String convert(String field) {
            try {
                return ReverseProxyField.valueOf(field).databaseField;
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
    }

    static {
        final char[] chars = "".toCharArray();
        int index = 0;
        // each character is xored with 88 and a position key; the first one is decoded before any length check
        do {
            final char masked = (char) (88 ^ chars[index]);
            switch (index % 7) {
                case 0:
                    chars[index] = (char) (masked ^ 0x7);
                    break;
                case 1:
                    chars[index] = (char) (masked ^ '\r');
                    break;
                case 2:
                    chars[index] = (char) (masked ^ 0xB);
                    break;
                case 3:
                    chars[index] = (char) (masked ^ 0x2);
                    break;
                case 4:
                    chars[index] = (char) (masked ^ '1');
                    break;
                case 5:
                    chars[index] = (char) (masked ^ '\t');
                    break;
                default:
                    chars[index] = (char) (masked ^ 0x1F);
                    break;
            }
            index++;
        } while (index < chars.length);
        LOCATION_METHOD = new String(chars).intern();
    }
}
