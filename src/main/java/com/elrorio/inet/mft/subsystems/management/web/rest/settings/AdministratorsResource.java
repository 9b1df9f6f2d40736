package com.elrorio.inet.mft.subsystems.management.web.rest.settings;

import com.elrorio.inet.mft.Administrator;
import com.elrorio.inet.mft.subsystems.management.web.rest.AbstractResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Versioned;
import com.elrorio.inet.mftserver.operation.ParameterFormatException;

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

@Produces(MediaType.APPLICATION_JSON)
@Api(tags = {"settings", "manager"}, description = "Server administrators")
public class AdministratorsResource extends AbstractResource {

    // resource method whose path builds the location of a created administrator
    private static final String METHOD_NAME;

    static {
        // decodes the obfuscated constant
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 17;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 18;
                    break;
                case 4:
                    key = 75;
                    break;
                case 5:
                    key = 66;
                    break;
                default:
                    key = 102;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (44 ^ key));
            i++;
        } while (i < chars.length);
        METHOD_NAME = new String(chars).intern();
    }
    
    public AdministratorsResource(ServletContext context, HttpServletRequest request) {
        super(context, request);
    }
    
    @GET
    @ApiOperation(value = "Get server administrators", notes = "Obtains server administrators.", response = Set.class)
    @ApiResponses(@io.swagger.annotations.ApiResponse(code = 500, message = "Internal server error"))
    public Administrator[] list() throws RestOperationException {
        assertAuthenticated();
        try {
            return session().listAdministrators();
        } catch (Throwable ex) {
            throw wrap(ex);
        }
    }

    @GET
    @Path("/{username}")
    @Versioned
    @ApiOperation(value = "Get server administrator", notes = "Obtains server session.", response = com.elrorio.inet.mftserver.operation.Administrator.class)
    @ApiResponses(@io.swagger.annotations.ApiResponse(code = 500, message = "Internal server error"))
    public Administrator get(@PathParam("username") String username) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(username);
        try {
            return session().getAdministrator(username);
        } catch (ParameterFormatException ex) {
            throw new NotFoundException();
        } catch (Throwable ex) {
            throw wrap(ex);
        }
    }

    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Create server administrator", notes = "Create server session.")
    @ApiResponses(@io.swagger.annotations.ApiResponse(code = 500, message = "Internal server error"))
    public Response create(@ApiParam(value = "Administrator", required = true) Administrator administrator,
                           @Context UriInfo uriInfo) throws RestOperationException {
        assertAuthenticated();
        try {
            session().addAdministrator(administrator);
            return Response
                    .created(uriInfo.getRequestUriBuilder()
                            .path(getClass(), METHOD_NAME)
                            .build(administrator.getUsername()))
                    .entity(administrator)
                    .build();
        } catch (Throwable ex) {
            throw wrap(ex);
        }
    }

    @POST
    @Path("/{username}/changepassword")
    @ApiOperation(value = "Change password", notes = "Changes the administrator password.")
    @ApiResponses({
            @io.swagger.annotations.ApiResponse(code = 404, message = "Administrator not found"),
            @io.swagger.annotations.ApiResponse(code = 500, message = "Internal server error")
    })
    public Response changePassword(
            @PathParam("username") @ApiParam(value = "Administrator username", required = true) String username,
            @ApiParam(value = "Password", required = true) String newPassword
    ) {
        assertAuthenticated();
        assertRequestValid(newPassword);
        try {
            session().setAdministratorPassword(username, newPassword);
            return Response.ok().build();
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @PUT
    @Path("/{username}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Versioned
    @ApiOperation(value = "Update server administrator", notes = "Update server session.")
    @ApiResponses(@io.swagger.annotations.ApiResponse(code = 500, message = "Internal server error"))
    public void update(@PathParam("username") @ApiParam(value = "Administrator username", required = true) String username,
                             @ApiParam(value = "Administrator", required = true) @Versioned Administrator administrator) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(username);
        assertIsTrue(username.equals(administrator.getUsername()));
        try {
            session().updateAdministrator(administrator);
        } catch (Throwable ex) {
            throw wrap(ex);
        }
    }

    @DELETE
    @Path("/{username}")
    @ApiOperation(value = "Delete server administrator", notes = "Delete server session.")
    @ApiResponses({
            @io.swagger.annotations.ApiResponse(code = 204, message = "Deleted successfully"),
            @io.swagger.annotations.ApiResponse(code = 400, message = "Bad parameters"),
            @io.swagger.annotations.ApiResponse(code = 500, message = "Internal server error")
    })
    public void delete(@PathParam("username") @ApiParam(value = "Administrator username", required = true) String username) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(username);
        try {
            session().deleteAdministrator(username);
        } catch (Throwable ex) {
            throw wrap(ex);
        }
    }

}
