package com.elrorio.inet.mft.subsystems.web.ui.api.adhoctransfer;

import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestData;
import com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer.ExtendTransferInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer.GetTransferInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer.GetTransferLinkInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer.ListTransfersInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer.RevokeTransferInteractor;
import com.elrorio.inet.mft.subsystems.web.ui.api.AbstractResource;
import com.elrorio.inet.mftserver.operation.AdHocTransferSummary;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.parameters.RequestBody;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;
import io.swagger.v3.oas.annotations.tags.Tags;

import java.net.URI;
import java.util.Collections;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.BeanParam;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Produces({MediaType.APPLICATION_JSON})
@Tags(@Tag(name = "Ad-Hoc Transfers"))
public class AdHocTransferResource extends AbstractResource {

    public AdHocTransferResource(@Context OperationContext operationContext, @Context HttpServletRequest request) {
        super(operationContext, request);
    }

    @GET
    @Operation(
            summary = "Get ad-hoc activities",
            description = "Obtains user ad-hoc activities.",
            operationId = "list-adhoc-transfers",
            responses = {
                    @ApiResponse(
                            responseCode = "200", description = "User ad-hoc email transfers"
                    ),
                    @ApiResponse(
                            responseCode = "500",
                            description = "Internal server error")
            }
    )
    public Page<AdHocTransferSummary> list(@BeanParam PageRequestData data) throws Exception {
        assertAuthenticated();
        return execute(data, new ListTransfersInteractor());
    }

    @GET
    @Path("/{transfer-id}")
    @Operation(
            summary = "Get ad-hoc activity",
            description = "Obtains the user ad-hoc email transfer.",
            operationId = "get-adhoc-transfer",
            responses = {
                    @ApiResponse(
                            responseCode = "200", description = "User ad-hoc transfer"
                    ),
                    @ApiResponse(
                            responseCode = "404",
                            description = "Ad-hoc transfer not exists"),
                    @ApiResponse(
                            responseCode = "500",
                            description = "Internal server error")
            }
    )
    public AdHocTransferSummary get(
            @PathParam("transfer-id") @Parameter(description = "Transfer ID", required = true) String transferId
    ) throws Exception {
        assertAuthenticated();
        return execute(transferId, new GetTransferInteractor());
    }

    @POST
    @Path("/{transfer-id}/link")
    @Operation(
            hidden = true,
            summary = "Get ad-hoc activity link",
            description = "Obtains the user ad-hoc email transfer.",
            requestBody = @RequestBody(content = {@Content(
                    mediaType = MediaType.APPLICATION_JSON,
                    schema = @Schema(implementation = String.class))}),
            responses = {
                    @ApiResponse(
                            responseCode = "200",
                            description = "User ad-hoc transfer link"
                    ),
                    @ApiResponse(
                            responseCode = "404",
                            description = "Ad-hoc transfer not exists"),
                    @ApiResponse(
                            responseCode = "500",
                            description = "Internal server error")
            })
    public Response copyLink(
            @PathParam("transfer-id") @Parameter(description = "Transfer ID", required = true) String transferId,
            @DefaultValue("") String accessRecipientId
    ) throws Exception {
        assertAuthenticated();
        URI transferLink = execute(accessRecipientId, new GetTransferLinkInteractor(transferId, request));
        Map<String, String> response = Collections.singletonMap(linkKey, transferLink.toASCIIString());
        return Response.ok().entity(response).build();
    }

    @PUT
    @Path("/{transfer-id}/revoke")
    @Operation(
            summary = "Revoke ad-hoc transfer",
            description = "Revokes the ad-hoc email transfer.",
            requestBody = @RequestBody(content = {@Content(
                    mediaType = MediaType.APPLICATION_JSON,
                    schema = @Schema(implementation = RevokeTransferRequest.class))}),
            responses = {
                    @ApiResponse(
                            responseCode = "200", description = "User ad-hoc transfer"
                    ),
                    @ApiResponse(
                            responseCode = "404",
                            description = "Ad-hoc transfer not exists"),
                    @ApiResponse(
                            responseCode = "500",
                            description = "Internal server error")
            }
    )
    public void revoke(
            @PathParam("transfer-id") @Parameter(description = "Transfer ID", required = true) String transferId,
            RevokeTransferRequest revokeTransferRequest
    ) throws Exception {
        assertAuthenticated();
        revokeTransferRequest.transferId = transferId;
        execute(revokeTransferRequest, new RevokeTransferInteractor());
    }

    @PUT
    @Path("/{transfer-id}/extend")
    @Operation(
            summary = "Extend ad-hoc transfer",
            description = "Extends the ad-hoc email transfer.",
            requestBody = @RequestBody(content = {@Content(
                    mediaType = MediaType.APPLICATION_JSON,
                    schema = @Schema(implementation = ExtendTransferRequest.class))}),
            responses = {
                    @ApiResponse(
                            responseCode = "200", description = "User ad-hoc transfer"
                    ),
                    @ApiResponse(
                            responseCode = "404",
                            description = "Ad-hoc transfer not exists"),
                    @ApiResponse(
                            responseCode = "500",
                            description = "Internal server error")
            })
    public void extend(
            @PathParam("transfer-id") @Parameter(description = "Transfer ID", required = true) String transferId,
            ExtendTransferRequest extendTransferRequest) throws Exception {
        assertAuthenticated();
        extendTransferRequest.transferId = transferId;
        execute(extendTransferRequest, new ExtendTransferInteractor(request));
    }

    // Decodes an obfuscated string literal with a rotating XOR key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 77;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 77;
                    break;
                case 4:
                    key = 98;
                    break;
                case 5:
                    key = 122;
                    break;
                default:
                    key = 67;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (61 ^ key));
        }
        return new String(chars).intern();
    }

    private static final String linkKey = decode("");
}
