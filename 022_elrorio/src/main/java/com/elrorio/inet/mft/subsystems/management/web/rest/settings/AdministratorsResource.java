package com.elrorio.inet.mft.subsystems.management.web.rest.settings;

import com.elrorio.inet.filetransfer.Administrator;
import com.elrorio.inet.mft.subsystems.management.web.rest.AbstractResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Versioned;
import com.elrorio.inet.mftserver.operation.AdministratorNotFoundException;
import com.elrorio.inet.mftserver.operation.ServerAdministrator;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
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

@Produces("application/json")
@Api(
        tags = {"settings", "manager"},
        description = "Server administrators"
)
public class AdministratorsResource
        extends AbstractResource {

    // resource method whose path is used to build the location of a created administrator
    private static final String RESOURCE_METHOD;

    static {
        // the literal is decoded once when the class loads
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 48;
                    break;
                case 1:
                    mask = 123;
                    break;
                case 2:
                    mask = 120;
                    break;
                case 3:
                    mask = 23;
                    break;
                case 4:
                    mask = 58;
                    break;
                case 5:
                    mask = 7;
                    break;
                default:
                    mask = 101;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (42 ^ mask));
            index++;
        } while (index < chars.length);
        RESOURCE_METHOD = new String(chars).intern();
    }

    public AdministratorsResource(ServletContext servletContext, HttpServletRequest request) {
        super(servletContext, request);
    }

    @GET
    @ApiOperation(
            value = "Get server administrators",
            notes = "Obtains server administrators.",
            response = Set.class
    )
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public Administrator[] list()
            throws RestOperationException {
        assertAuthenticated();
        try {
            return currentAdministrator().p(operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/{username}")
    @Versioned
    @ApiOperation(
            value = "Get server administrator",
            notes = "Obtains server administrator.",
            response = ServerAdministrator.class
    )
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public Administrator get(@PathParam("username") String username)
            throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(username);
        try {
            return currentAdministrator().l(username, operationConfiguration);
        } catch (AdministratorNotFoundException e) {
            throw new NotFoundException();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(
            value = "Create server administrator",
            notes = "Create server administrator."
    )
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public Response create(@ApiParam(value = "Administrator", required = true) Administrator administrator,
                           @Context UriInfo uriInfo) throws RestOperationException {
        assertAuthenticated();
        try {
            currentAdministrator().a(administrator, localAddress, remoteAddress, operationConfiguration);

            return Response.created(
                    uriInfo.getRequestUriBuilder()
                            .path(getClass(), RESOURCE_METHOD)
                            .build(administrator.getUsername())
            ).entity(administrator).build();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/{username}/changepassword")
    @ApiOperation(
            value = "Change password",
            notes = "Changes the administrator password."
    )
    @ApiResponses({
            @ApiResponse(code = 404, message = "Administrator not found"),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public Response changePassword(@PathParam("username") @ApiParam(value = "Administrator username", required = true) String username,
                                   @ApiParam(value = "Password", required = true) String password) {
        assertAuthenticated();
        assertRequestValid(password);
        try {
            currentAdministrator().i(username, password, localAddress, remoteAddress, operationConfiguration);
            return Response.ok().build();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @PUT
    @Path("/{username}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Versioned
    @ApiOperation(
            value = "Update server administrator",
            notes = "Update server administrator."
    )
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public void update(@PathParam("username") @ApiParam(
            value = "Administrator username",
            required = true) String username,
                       @ApiParam(value = "Administrator", required = true) @Versioned Administrator administrator)
            throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(username);
        assertIsTrue(username.equals(administrator.getUsername()));
        try {
            currentAdministrator().b(administrator, localAddress, remoteAddress, operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @DELETE
    @Path("/{username}")
    @ApiOperation(
            value = "Delete server administrator",
            notes = "Delete server administrator."
    )
    @ApiResponses({
            @ApiResponse(code = 204, message = "Deleted successfully"),
            @ApiResponse(code = 400, message = "Bad parameters"),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public void delete(@PathParam("username")
                        @ApiParam(value = "Administrator username", required = true) String username) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(username);
        try {
            currentAdministrator().i(username, localAddress, remoteAddress, operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }
}
