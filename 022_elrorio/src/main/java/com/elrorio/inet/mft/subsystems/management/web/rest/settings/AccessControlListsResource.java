package com.elrorio.inet.mft.subsystems.management.web.rest.settings;

import com.elrorio.inet.mft.subsystems.administrator.authorization.ManagementRole;
import com.elrorio.inet.mft.subsystems.management.web.rest.AbstractResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.ErrorCode;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Versioned;
import com.elrorio.inet.mftserver.operation.InUseException;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.net.URI;
import java.util.Arrays;
import java.util.List;
import java.util.SortedSet;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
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
@Api(tags = {"settings", "manager"}, description = "Management Access Control Lists configuration")
public class AccessControlListsResource extends AbstractResource {

    private static final String roleLookupName = decode("".toCharArray());

    public AccessControlListsResource(ServletContext context, HttpServletRequest request) {
        super(context, request);
    }

    @GET
    @Path("/roles")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get role names", notes = "Obtains available roles.",
            response = SortedSet.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")})
    public String[] listRoles() {
        assertAuthenticated();
        try {
            String[] names = currentAdministrator().getAdministratorNames(operationConfiguration);
            Arrays.sort(names);
            return names;
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @GET
    @Path("/roles/{role-name}")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get role", notes = "Obtains the role.",
            response = ManagementRole.class)
    @ApiResponses({
            @ApiResponse(code = 404, message = "Role not found"),
            @ApiResponse(code = 500, message = "Internal server error")})
    @Versioned
    public ManagementRole roleNamed(@PathParam("role-name") @ApiParam(value = "Role name", required = true) String roleName) {
        assertAuthenticated();
        try {
            return currentAdministrator().getManagementRole(roleName, operationConfiguration);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @POST
    @Path("/roles")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Store role", notes = "Stores the role.",
            response = Response.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")})
    public Response createRole(@ApiParam(value = "Role", required = true) ManagementRole role, @Context UriInfo uriInfo) {
        assertAuthenticated();
        try {
            currentAdministrator().addManagementRole(role, localAddress, remoteAddress, operationConfiguration);
            return Response.created(locationOf(role, uriInfo))
                    .entity(role)
                    .build();
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @PUT
    @Path("/roles/{role-name}")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Store role", notes = "Stores the role.",
            response = ManagementRole.class)
    @ApiResponses({
            @ApiResponse(code = 400, message = "Bad request"),
            @ApiResponse(code = 500, message = "Internal server error")})
    @Versioned
    public ManagementRole storeRole(@PathParam("role-name") String roleName,
                                    @ApiParam(value = "Role", required = true) @Versioned ManagementRole role) {
        assertAuthenticated();
        assertRequestValid(role);
        assertIsTrue(role.getName().equals(roleName));
        try {
            currentAdministrator().updateManagementRole(role, localAddress, remoteAddress, operationConfiguration);
            return role;
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @DELETE
    @Path("/roles/{role-name}")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Delete roles", notes = "Delete the role.")
    @ApiResponses({
            @ApiResponse(code = 204, message = "Deleted successfully"),
            @ApiResponse(code = 400, message = "Bad request"),
            @ApiResponse(code = 500, message = "Internal server error")})
    public void deleteRole(@PathParam("role-name") @ApiParam(value = "Role name", required = true) String roleName) {
        assertAuthenticated();
        assertRequestValid(roleName);
        try {
            currentAdministrator().deleteManagementRole(roleName, localAddress, remoteAddress, operationConfiguration);
        } catch (InUseException e) {
            throw new RestOperationException(ErrorCode.IN_USE, roleName, "");
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @GET
    @Path("/tags")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "ACL tags", notes = "Obtains available tags.",
            response = List.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")})
    public String[] listTags() {
        assertAuthenticated();
        try {
            return currentAdministrator().getRoleNames(operationConfiguration);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @PUT
    @Path("/tags/{tag-name}")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Store ACL tag", notes = "Store the tag.")
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")})
    public void storeTag(@PathParam("tag-name") @ApiParam(value = "Tag", required = true) String tagName) {
        assertAuthenticated();
        try {
            currentAdministrator().unlockAdministrator(tagName, localAddress, remoteAddress, operationConfiguration);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @DELETE
    @Path("/tags/{tag-name}")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Delete ACL tag", notes = "Deletes the tag.")
    @ApiResponses({
            @ApiResponse(code = 204, message = "Deleted successfully"),
            @ApiResponse(code = 400, message = "Bad request"),
            @ApiResponse(code = 500, message = "Internal server error")})
    public void deleteTag(@PathParam("tag-name") @ApiParam(value = "Tag", required = true) String tagName) {
        assertAuthenticated();
        assertRequestValid(tagName);
        try {
            currentAdministrator().disableAdministrator(tagName, localAddress, remoteAddress, operationConfiguration);
        } catch (InUseException e) {
            throw new RestOperationException(ErrorCode.IN_USE, tagName, "");
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    private URI locationOf(ManagementRole role, UriInfo uriInfo) {
        return uriInfo.getRequestUriBuilder().path(getClass(), roleLookupName).build(role.getName());
    }

    // XOR-decodes an embedded string constant
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 11;
                    break;
                case 4:
                    key = 46;
                    break;
                case 5:
                    key = 127;
                    break;
                default:
                    key = 41;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (103 ^ key));
        }
        return new String(chars).intern();
    }
}
