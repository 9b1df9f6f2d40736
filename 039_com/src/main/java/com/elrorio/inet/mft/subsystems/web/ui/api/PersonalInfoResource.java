package com.elrorio.inet.mft.subsystems.web.ui.api;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.account.EditPersonalInfoInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.account.GetPersonalInfoInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.account.PersonalInfoData;
import com.elrorio.inet.mft.subsystems.web.ui.core.VersionParam;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;
import io.swagger.v3.oas.annotations.tags.Tags;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

/**
 * Resource to edit current user personal information
 */
@Produces(MediaType.APPLICATION_JSON)
@Tags({
        @Tag(name = "domain"),
        @Tag(name = "administration")
})
public class PersonalInfoResource extends AbstractResource {

    public PersonalInfoResource(@Context OperationContext operationContext, @Context HttpServletRequest httpServletRequest) {
        super(operationContext, httpServletRequest);
    }

    @GET
    @Path("/personal-info")
    @Operation(
            summary = "Get account",
            description = "Updates the account personal information.",
            operationId = "get-user",
            tags = "personal-info",
            responses = {
                    @ApiResponse(
                            responseCode = "200",
                            description = "Domain account"),
                    @ApiResponse(
                            responseCode = "500",
                            description = "Internal server error")
            }
    )
    @VersionParam
    public PersonalInfoData get() throws Exception {
        assertAuthenticated();
        return execute(operationContext.user.username(), new GetPersonalInfoInteractor());
    }

    @PUT
    @Path("/personal-info")
    @Consumes(MediaType.APPLICATION_JSON)
    @Operation(
            summary = "Update account",
            description = "Updates the account personal information.",
            operationId = "update-user",
            tags = "personal-info",
            responses = {
                    @ApiResponse(
                            responseCode = "200",
                            description = "Updated account info"),
                    @ApiResponse(
                            responseCode = "400",
                            description = "Bad parameters"),
                    @ApiResponse(
                            responseCode = "404",
                            description = "Account not exists"),
                    @ApiResponse(
                            responseCode = "500",
                            description = "Internal server error")
            }
    )
    @VersionParam
    public PersonalInfoData update(
            @Parameter(description = "Account data") @VersionParam PersonalInfoData personalInfo) throws Exception {
        assertAuthenticated();
        personalInfo.username = operationContext.user.username();
        return execute(personalInfo, new EditPersonalInfoInteractor());
    }
}
