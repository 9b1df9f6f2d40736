package com.elrorio.inet.mft.subsystems.web.ui.api;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.account.EditPersonalInfoInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.account.GetPersonalInfoInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.account.ListUserUiThemesInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.account.PersonalInfoData;
import com.elrorio.inet.mft.subsystems.web.ui.core.VersionParam;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;
import io.swagger.v3.oas.annotations.tags.Tags;

import java.util.Collections;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.MatrixParam;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

@Produces(MediaType.APPLICATION_JSON)
@Tags(@Tag(name = "Personal Info"))
public class PersonalInfoResource extends AbstractResource {

    private static final String singletonKey;

    static {
        // decode the masked key literal
        char[] chars = "".toCharArray();
        int[] mask = {123, 18, 102, 33, 63, 119, 109};
        for (int index = 0; index < chars.length; index++) {
            chars[index] ^= 83 ^ mask[index % 7];
        }
        singletonKey = new String(chars).intern();
    }

    public PersonalInfoResource(@Context OperationContext operationContext, @Context HttpServletRequest request) {
        super(operationContext, request);
    }

    @GET
    @Path("/username")
    @Operation(
            operationId = "get-user",
            summary = "Get account",
            description = "Updates the account personal information.",
            tags = "Personal Info",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Domain account"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    public String username() throws Exception {
        assertAuthenticated();

        return operationContext.user.username();
    }

    @GET
    @Path("/personal-info")
    @VersionParam
    @Operation(
            operationId = "get-user",
            summary = "Get account info",
            description = "Updates the account personal information.",
            tags = "Personal Info",
            responses = {
                    @ApiResponse(responseCode = "200", content = @Content(schema = @Schema(implementation = PersonalInfoData.class)), description = "Domain account"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    public Object get(@MatrixParam("username") @DefaultValue("false") boolean withUsername) throws Exception {
        assertAuthenticated();

        if (withUsername) {
            return Collections.singletonMap(
                    singletonKey,
                    operationContext.user.username()
            );
        }

        return execute(username, new GetPersonalInfoInteractor());
    }

    /**
     * Updates account.
     *
     * @param userDTO account data
     * @return updated account
     * @throws Exception if any exception occurs
     */

    @PUT
    @Path("/personal-info")
    @VersionParam
    @Consumes(MediaType.APPLICATION_JSON)
    @Operation(
            operationId = "update-user",
            summary = "Update account",
            description = "Updates the account personal information.",
            tags = "Personal Info",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Updated account info"),
                    @ApiResponse(responseCode = "400", description = "Bad parameters"),
                    @ApiResponse(responseCode = "404", description = "Account not exists"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    public PersonalInfoData update(
            @Parameter(description = "Account data")
            @VersionParam
            PersonalInfoData userDTO
    ) throws Exception {
        assertAuthenticated();

        userDTO.username = operationContext.user.username();
        return execute(userDTO, new EditPersonalInfoInteractor());
    }

    /**
     * Obtains user UI theme names.
     *
     * @return User UI theme names
     * @throws Exception if any exception occurs
     */
    @GET
    @Path("/theme-names")
    @Operation(
            operationId = "get-theme-names",
            summary = "Get theme names",
            description = "Obtains user UI theme names.",
            tags = "Personal Info",
            responses = {
                    @ApiResponse(responseCode = "200", description = "UI themes"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    public Set<String> userUiThemeNames() throws Exception {
        assertAuthenticated();

        return execute(null, new ListUserUiThemesInteractor());
    }

}
