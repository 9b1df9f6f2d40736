package com.elrorio.inet.mft.subsystems.management.web.rest.settings;

import com.elrorio.inet.mft.subsystems.administrator.authorization.ManagementRole;
import com.elrorio.inet.mft.subsystems.management.web.rest.AbstractResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.ErrorCode;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Versioned;
import com.elrorio.inet.mftserver.operation.ParameterRangeException;
import com.elrorio.inet.mftserver.operation.FileSystemSession;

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
@Api(description = "Management Access Control Lists configuration",
     tags = { "settings", "manager" })
public class AccessControlListsResource extends AbstractResource {

    private final static String locationMethodName = decode("");

    public AccessControlListsResource(ServletContext servletContext, HttpServletRequest httpServletRequest) {
        super(servletContext, httpServletRequest);
    }


    @GET
    @Path("/roles")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get role names",
                  notes = "Obtains available roles.",
                  response = SortedSet.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Internal server error"))
    public String[] listRoles() {
        assertAuthenticated();
        try {
            FileSystemSession server = session();
            String[] roleNames = server.listRoleNames();
            Arrays.sort(roleNames);
            return roleNames;
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @GET
    @Path("/roles/{role-name}")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get role",
                  notes = "Obtains the role.",
                  response = ManagementRole.class)
    @ApiResponses({
                          @ApiResponse(code = 404, message = "Role not found"),
                          @ApiResponse(code = 500, message = "Internal server error")
                  })
    @Versioned
    public ManagementRole roleNamed(@PathParam("role-name") @ApiParam(value = "Role name", required = true) String roleName) {
        assertAuthenticated();
        try {
            FileSystemSession server = session();
            return server.getManagementRole(roleName);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @POST
    @Path("/roles")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Store role",
                  notes = "Stores the role.",
                  response = Response.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Internal server error"))
    public Response createRole(@ApiParam(value = "Role", required = true) ManagementRole role, @Context UriInfo uriInfo) {
        assertAuthenticated();
        try {
            FileSystemSession server = session();
            server.addManagementRole(role);
            URI location = locationOf(role, uriInfo);
            return Response.created(location).entity(role).build();
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @PUT
    @Path("/roles/{role-name}")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Store role",
                  notes = "Stores the role.",
                  response = ManagementRole.class)
    @ApiResponses({
                          @ApiResponse(code = 400, message = "Bad request"),
                          @ApiResponse(code = 500, message = "Internal server error")
                  })
    @Versioned
    public ManagementRole storeRole(@PathParam("role-name") String roleName,
                                    @Versioned @ApiParam(value = "Role", required = true) ManagementRole role) {
        assertAuthenticated();
        assertRequestValid(role);
        assertIsTrue(role.getName().equals(roleName));
        try {
            FileSystemSession server = session();
            server.updateManagementRole(role);
            return role;
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @DELETE
    @Path("/roles/{role-name}")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Delete roles",
                  notes = "Delete the role.")
    @ApiResponses({
                          @ApiResponse(code = 204, message = "Deleted successfully"),
                          @ApiResponse(code = 400, message = "Bad request"),
                          @ApiResponse(code = 500, message = "Internal server error")
                  })
    public void deleteRole(@PathParam("role-name") @ApiParam(value = "Role name", required = true) String roleName) {
        assertAuthenticated();
        assertRequestValid(roleName);
        try {
            FileSystemSession server = session();
            server.deleteManagementRole(roleName);
        } catch (ParameterRangeException e) {
            throw new RestOperationException(ErrorCode.IN_USE, roleName, "");
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @GET
    @Path("/tags")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "ACL tags",
                  notes = "Obtains available tags.",
                  response = List.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Internal server error"))
    public String[] listTags() {
        assertAuthenticated();
        try {
            FileSystemSession server = session();
            return server.listAuthorizationNames();
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @PUT
    @Path("/tags/{tag-name}")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Store ACL tag",
                  notes = "Store the tag.")
    @ApiResponses(@ApiResponse(code = 500, message = "Internal server error"))
    public void storeTag(@PathParam("tag-name") @ApiParam(value = "Tag", required = true) String tagName) {
        assertAuthenticated();
        try {
            FileSystemSession server = session();
            server.unlockAdministrator(tagName);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @DELETE
    @Path("/tags/{tag-name}")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Delete ACL tag",
                  notes = "Deletes the tag.")
    @ApiResponses({
                          @ApiResponse(code = 204, message = "Deleted successfully"),
                          @ApiResponse(code = 400, message = "Bad request"),
                          @ApiResponse(code = 500, message = "Internal server error")
                  })
    public void deleteTag(@PathParam("tag-name") @ApiParam(value = "Tag", required = true) String tagName) {
        assertAuthenticated();
        assertRequestValid(tagName);
        try {
            FileSystemSession server = session();
            server.lockAdministrator(tagName);
        } catch (ParameterRangeException e) {
            throw new RestOperationException(ErrorCode.IN_USE, tagName, "");
        } catch (Throwable t) {
            throw wrap(t);
        }
    }


    private URI locationOf(ManagementRole role, UriInfo uriInfo) {
        return uriInfo.getRequestUriBuilder().path(this.getClass(), locationMethodName).build(role.getName());
    }

    // Decodes an obfuscated string constant.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 126;
                    break;
                case 1:
                    mask = 25;
                    break;
                case 2:
                    mask = 99;
                    break;
                case 3:
                    mask = 64;
                    break;
                case 4:
                    mask = 27;
                    break;
                case 5:
                    mask = 47;
                    break;
                default:
                    mask = 41;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (121 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
