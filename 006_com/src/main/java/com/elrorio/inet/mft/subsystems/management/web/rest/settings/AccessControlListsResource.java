package com.elrorio.inet.mft.subsystems.management.web.rest.settings;

import static javax.ws.rs.core.MediaType.APPLICATION_JSON;

import com.elrorio.inet.mft.subsystems.administrator.authorization.ManagementRole;
import com.elrorio.inet.mft.subsystems.management.web.rest.AbstractResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.ErrorCode;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Versioned;
import com.elrorio.inet.mft.subsystems.web.ui.core.HeaderDataParam;
import com.elrorio.inet.mftserver.operation.InUseException;
import com.elrorio.inet.mftserver.operation.FileSystemSession;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.enums.ParameterIn;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;
import io.swagger.v3.oas.annotations.tags.Tags;

import java.net.URI;
import java.util.Arrays;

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
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

@Produces(value = APPLICATION_JSON)
@Tags(value = {
        @Tag(name = "Settings"),
        @Tag(name = "Settings | Manager")
})
public class AccessControlListsResource extends AbstractResource {

    private static final String locationMethodName;

    // Decoded once at class load
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 42;
                    break;
                case 4:
                    key = 7;
                    break;
                case 5:
                    key = 60;
                    break;
                default:
                    key = 127;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (58 ^ key));
            index++;
        } while (index < length);
        locationMethodName = new String(chars).intern();
    }

    public AccessControlListsResource(ServletContext context, HttpServletRequest request) {
        super(context, request);
    }

    @GET
    @Path("/roles")
    @Consumes(APPLICATION_JSON)
    @Operation(summary = "Get role names", description = "Obtains available roles.",
            responses = @ApiResponse(responseCode = "500", description = "Internal server error"))
    public String[] listRoles() {
        assertAuthenticated();
        try {
            String[] roleNames = session().roleNames().toArray(new String[0]);
            Arrays.sort(roleNames);
            return roleNames;
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/roles/{role-name}")
    @Consumes(APPLICATION_JSON)
    @Operation(summary = "Get role", description = "Obtains the role.",
            responses = {
                    @ApiResponse(responseCode = "404", description = "Role not found"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    @Versioned
    public ManagementRole roleNamed(
            @Parameter(description = "Role name", required = true) @PathParam("role-name") String roleName) {
        assertAuthenticated();
        try {
            return session().roleNamed(roleName);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/roles")
    @Consumes(APPLICATION_JSON)
    @Operation(summary = "Store role", description = "Stores the role.",
            responses = @ApiResponse(responseCode = "500", description = "Internal server error"))
    public Response createRole(@Parameter(description = "Role", required = true) ManagementRole role,
                               @Context UriInfo info) {
        assertAuthenticated();
        try {
            session().storeRole(role);
            return Response.created(locationOf(role, info)).entity(role).build();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @PUT
    @Path("/roles/{role-name}")
    @Consumes(APPLICATION_JSON)
    @Operation(summary = "Update/Copy role", description = "Updates/Copies the role.",
            parameters = @Parameter(name = "x-js-copy-source", in = ParameterIn.HEADER, description = "Source role name (URL encoded)"),
            responses = {
                    @ApiResponse(responseCode = "200", description = "Updated/Copied role", content = @Content(schema = @Schema(implementation = ManagementRole.class))),
                    @ApiResponse(responseCode = "400", description = "Bad request"),
                    @ApiResponse(responseCode = "404", description = "Role not found"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    @Versioned
    public ManagementRole storeRole(
            @Parameter(description = "Role name", required = true) @PathParam("role-name") String roleName,
            @HeaderDataParam("x-js-copy-source") String copySource,
            @Versioned ManagementRole updatedRole) {
        assertAuthenticated();
        try {
            FileSystemSession session = session();
            if (updatedRole != null) {
                return session.updateRole(updatedRole);
            }
            ManagementRole source = roleNamed(copySource);
            ManagementRole target = new ManagementRole(source);
            target.setName(roleName);
            target.setVersion(0);
            return session.storeRole(target);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @DELETE
    @Path("/roles/{role-name}")
    @Consumes(APPLICATION_JSON)
    @Operation(summary = "Delete roles", description = "Delete the role.",
            responses = {
                    @ApiResponse(responseCode = "204", description = "Deleted successfully"),
                    @ApiResponse(responseCode = "400", description = "Bad request"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public void deleteRole(
            @Parameter(description = "Role name", required = true) @PathParam("role-name") String roleName) {
        assertAuthenticated();
        assertRequestValid(roleName);
        try {
            session().deleteRole(roleName);
        } catch (InUseException e) {
            throw new RestOperationException(ErrorCode.IN_USE, roleName, e.getMessage());
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/tags")
    @Consumes(APPLICATION_JSON)
    @Operation(summary = "ACL tags", description = "Obtains available tags.",
            responses = @ApiResponse(responseCode = "500", description = "Internal server error"))
    public String[] listTags() {
        assertAuthenticated();
        try {
            return session().tagNames().toArray(new String[0]);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @PUT
    @Path("/tags/{tag-name}")
    @Consumes(APPLICATION_JSON)
    @Operation(summary = "Store ACL tag", description = "Store the tag.",
            responses = @ApiResponse(responseCode = "500", description = "Internal server error"))
    public void storeTag(@Parameter(description = "Tag", required = true) @PathParam("tag-name") String tag) {
        assertAuthenticated();
        try {
            session().storeTag(tag);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @DELETE
    @Path("/tags/{tag-name}")
    @Consumes(APPLICATION_JSON)
    @Operation(summary = "Delete ACL tag", description = "Deletes the tag.",
            responses = {
                    @ApiResponse(responseCode = "204", description = "Deleted successfully"),
                    @ApiResponse(responseCode = "400", description = "Bad request"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public void deleteTag(@Parameter(description = "Tag", required = true) @PathParam("tag-name") String tag) {
        assertAuthenticated();
        assertRequestValid(tag);
        try {
            session().deleteTag(tag);
        } catch (InUseException e) {
            throw new RestOperationException(ErrorCode.IN_USE, tag, e.getMessage());
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    private URI locationOf(ManagementRole role, UriInfo info) {
        return info.getRequestUriBuilder().path(getClass(), locationMethodName).build(role.getName());
    }

}
