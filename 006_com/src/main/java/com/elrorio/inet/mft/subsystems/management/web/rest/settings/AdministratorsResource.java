package com.elrorio.inet.mft.subsystems.management.web.rest.settings;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.elrorio.inet.mft.Administrator;
import com.elrorio.inet.mft.subsystems.management.web.Resources;
import com.elrorio.inet.mft.subsystems.management.web.rest.AbstractResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.ErrorCode;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Versioned;
import com.elrorio.inet.mft.subsystems.web.ui.core.HeaderDataParam;
import com.elrorio.inet.mftserver.operation.OperationException2;
import com.elrorio.inet.mftserver.operation.InvalidPasswordException;
import com.elrorio.inet.mftserver.operation.OperationMarker2;
import com.elrorio.inet.mftserver.operation.FileSystemSession;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.enums.ParameterIn;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.parameters.RequestBody;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;
import io.swagger.v3.oas.annotations.tags.Tags;

import java.util.List;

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
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import static javax.ws.rs.core.MediaType.APPLICATION_JSON;

@Produces(APPLICATION_JSON)
@Tags({
        @Tag(name = "Settings"),
        @Tag(name = "Settings | Manager")
})
public class AdministratorsResource extends AbstractResource {

    private static final String[] lookupKeys;

    // Decodes the lookup keys: length-prefixed segments, each char XOR-ed with a position-dependent mask
    static {
        final String[] keys = new String[2];
        int count = 0;
        final String data = "";
        final int dataLength = "".length();
        char segmentLength = ',';
        int offset = -1;
        while (true) {
            offset++;
            final char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 28;
                        break;
                    case 1:
                        mask = 62;
                        break;
                    case 2:
                        mask = 52;
                        break;
                    case 3:
                        mask = 117;
                        break;
                    case 4:
                        mask = 112;
                        break;
                    case 5:
                        mask = 26;
                        break;
                    default:
                        mask = 104;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (18 ^ mask));
            }
            keys[count++] = new String(chars).intern();
            offset += segmentLength;
            if (offset >= dataLength) {
                break;
            }
            segmentLength = data.charAt(offset);
        }
        lookupKeys = keys;
    }

    public AdministratorsResource(ServletContext servletContext, HttpServletRequest request) {
        super(servletContext, request);
    }

    @GET
    @Operation(
            summary = "Get server administrators",
            description = "Obtains server administrators.",
            responses = {
                    @ApiResponse(responseCode = "500", description = "Internal server error"),
            }
    )
    public List<Administrator> list() throws RestOperationException {
        assertAuthenticated();
        try {
            return session().getAdministrators();
        } catch (Throwable throwable) {
            throw wrap(throwable);
        }
    }

    @GET
    @Path("/{username}")
    @Versioned
    @Operation(
            summary = "Get server administrator",
            description = "Obtains server administrator.",
            responses = {
                    @ApiResponse(responseCode = "500", description = "Internal server error"),
            }
    )
    public Administrator get(@PathParam("username") String username) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(username);
        try {
            return session().getAdministrator(username);
        } catch (OperationException2 e) {
            throw new NotFoundException();
        } catch (Throwable throwable) {
            throw wrap(throwable);
        }
    }

    @POST
    @Operation(
            summary = "Create server administrator",
            description = "Create server session.",
            responses = {
                    @ApiResponse(responseCode = "500", description = "Internal server error"),
            }
    )
    @Consumes(APPLICATION_JSON)
    public Response create(@Parameter(description = "Administrator", required = true) Administrator administrator, @Context UriInfo uriInfo) throws RestOperationException {
        assertAuthenticated();
        try {
            final FileSystemSession fileSystemSession = session();
            fileSystemSession.addAdministrator(administrator, true);
            return Response.created(
                            uriInfo.getRequestUriBuilder()
                                    .path(getClass(), lookupKeys[1])
                                    .build(administrator.getUsername()))
                    .entity(administrator)
                    .build();
        } catch (Throwable throwable) {
            throw wrap(throwable);
        }
    }

    @POST
    @Path("/{username}/changepassword")
    @Operation(
            summary = "Change password",
            description = "Changes the administrator password.",
            responses = {
                    @ApiResponse(responseCode = "404", description = "Administrator not found"),
                    @ApiResponse(responseCode = "500", description = "Internal server error"),
            }
    )
    @Consumes(APPLICATION_JSON)
    public Response changePassword(
            @PathParam("username") @Parameter(description = "Administrator username", required = true) String username,
            ChangePasswordData changePasswordData,
            @Context Resources resources
    ) {
        assertAuthenticated();
        assertRequestValid(changePasswordData.newPassword);
        try {
            final FileSystemSession fileSystemSession = session();
            fileSystemSession.changeAdministratorPassword(username, changePasswordData.oldPassword, changePasswordData.newPassword);
            return Response.ok().build();
        } catch (InvalidPasswordException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(lookupKeys[0]), "");
        } catch (Throwable throwable) {
            throw wrap(throwable);
        }
    }

    @POST
    @Path("/{username}/resetotp")
    @Operation(
            summary = "Reset TOTP",
            description = "Reset the administrator Time-based One Time Password key."
    )
    public Response resetTotpKey(
            @PathParam("username") @Parameter(description = "Administrator username", required = true) String username,
            @Context Resources resources
    ) {
        assertAuthenticated();
        try {
            final FileSystemSession fileSystemSession = session();
            final Administrator administrator = fileSystemSession.getAdministrator(username);
            if (administrator.getOtpSharedSecret() != null) {
                administrator.setOtpSharedSecret(null);
                fileSystemSession.updateAdministrator(administrator, false);
            }
            return Response.ok().build();
        } catch (Throwable throwable) {
            throw wrap(throwable);
        }
    }

    @PUT
    @Operation(
            summary = "Update/Copy server administrator",
            description = "Updates/Copies server session.",
            parameters = {
                    @Parameter(in = ParameterIn.HEADER, name = "x-js-copy-source", description = "Source administrator name (URL encoded)")
            },
            requestBody = @RequestBody(
                    description = "Administrator",
                    content = @Content(
                            mediaType = "application/json",
                            schema = @Schema(
                                    implementation = Administrator.class
                            )
                    )
            ),
            responses = {
                    @ApiResponse(
                            responseCode = "200",
                            description = "Updated/Copied administrator info",
                            content = @Content(schema = @Schema(implementation = OperationMarker2.class))
                    ),
                    @ApiResponse(responseCode = "400", description = "Bad parameters"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    @Consumes(APPLICATION_JSON)
    @Path("/{username}")
    @Versioned
    public Response update(
            @PathParam("username") @Parameter(description = "Administrator username", required = true) String username,
            @HeaderDataParam("x-js-copy-source") String copySourceName,
            @Parameter(description = "Administrator", required = true) @Versioned Administrator administrator
    ) throws RestOperationException {
        assertAuthenticated();
        final int[] flags = SearchingServiceResource.State.getFlags();
        assertRequestValid(username);
        try {
            final FileSystemSession fileSystemSession = session();
            Administrator savedAdministrator;
            if (administrator != null) {
                assertIsTrue(username.equals(administrator.getUsername()));
                savedAdministrator = fileSystemSession.updateAdministrator(administrator, false);
                if (flags != null) {
                    assertRequestValid(copySourceName);
                    savedAdministrator = fileSystemSession.copyAdministrator(copySourceName, username, false);
                }
            } else {
                assertRequestValid(copySourceName);
                savedAdministrator = fileSystemSession.copyAdministrator(copySourceName, username, false);
            }
            return Response.ok().entity(savedAdministrator).build();

        } catch (Throwable throwable) {
            throw wrap(throwable);
        }
    }

    @DELETE
    @Path("/{username}")
    @Operation(
            summary = "Delete server administrator",
            description = "Delete server session.",
            responses = {
                    @ApiResponse(responseCode = "204", description = "Deleted successfully"),
                    @ApiResponse(responseCode = "400", description = "Bad parameters"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    public void delete(@PathParam("username") @Parameter(description = "Administrator username", required = true) String username) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(username);
        try {
            session().deleteAdministrator(username);
        } catch (Throwable throwable) {
            throw wrap(throwable);
        }
    }

    public static class ChangePasswordData {

        @Schema(name = "currentPassword", description = "Current user password")
        public String oldPassword;

        @Schema(name = "password", description = "New user password", required = true)
        public String newPassword;

        @JsonCreator
        public ChangePasswordData(@JsonProperty("currentPassword") String oldPassword, @JsonProperty(value = "password", required = true) String newPassword) {
            this.oldPassword = oldPassword;
            this.newPassword = newPassword;
        }
    }
}
