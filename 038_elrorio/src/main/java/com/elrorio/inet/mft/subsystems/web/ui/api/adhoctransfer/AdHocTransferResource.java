package com.elrorio.inet.mft.subsystems.web.ui.api.adhoctransfer;

import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestData;
import com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer.AdHocTransferInfo;
import com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer.ExtendTransferInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer.GetTransferInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer.ListTransfersInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer.RevokeTransferInteractor;
import com.elrorio.inet.mft.subsystems.web.ui.api.AbstractResource;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.parameters.RequestBody;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;
import io.swagger.v3.oas.annotations.tags.Tags;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.BeanParam;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;

import static javax.ws.rs.core.MediaType.APPLICATION_JSON;

@Produces(APPLICATION_JSON)
@Tags({
  @Tag(name = "domain"),
  @Tag(name = "adhoc-transfers")
})
public class AdHocTransferResource extends AbstractResource {

  public AdHocTransferResource(@Context OperationContext context, @Context HttpServletRequest request) {
    super(context, request);
  }

  @GET
  @Operation(
      summary = "Get ad-hoc activities",
      description = "Obtains user ad-hoc activities.",
      operationId = "list-adhoc-transfers",
      responses = {
          @ApiResponse(responseCode = "200", description = "User ad-hoc email transfers"),
          @ApiResponse(responseCode = "500", description = "Internal server error")
      }
  )
  public Page<AdHocTransferInfo> list(@BeanParam PageRequestData data) throws Exception {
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
          @ApiResponse(responseCode = "200", description = "User ad-hoc transfer"),
          @ApiResponse(responseCode = "404", description = "Ad-hoc transfer not exists"),
          @ApiResponse(responseCode = "500", description = "Internal server error")
      }
  )
  public AdHocTransferInfo get(@PathParam("transfer-id") @Parameter(description = "Transfer ID", required = true) String transferId) throws Exception {
    assertAuthenticated();
    return execute(transferId, new GetTransferInteractor());
  }

  @PUT
  @Path("/{transfer-id}/revoke")
  @Operation(
      summary = "Revoke ad-hoc transfer",
      description = "Revokes the ad-hoc email transfer.",
      requestBody = @RequestBody(
          content = @Content(
              mediaType = APPLICATION_JSON,
              schema = @Schema(implementation = RevokeTransferRequest.class)
          )
      ),
      responses = {
          @ApiResponse(responseCode = "200", description = "User ad-hoc transfer"),
          @ApiResponse(responseCode = "404", description = "Ad-hoc transfer not exists"),
          @ApiResponse(responseCode = "500", description = "Internal server error")
      }
  )
  public void revoke(@PathParam("transfer-id") @Parameter(description = "Transfer ID", required = true) String transferId, RevokeTransferRequest request) throws Exception {
    assertAuthenticated();
    request.transferId = transferId;
    execute(request, new RevokeTransferInteractor());
  }

  @PUT
  @Path("/{transfer-id}/extend")
  @Operation(
          summary = "Extend ad-hoc transfer",
          description = "Extends the ad-hoc email transfer.",
          requestBody = @RequestBody(
                  content = @Content(
                          mediaType = APPLICATION_JSON,
                          schema = @Schema(implementation = ExtendTransferRequest.class)
                  )
          ),
          responses = {
                  @ApiResponse(responseCode = "200", description = "User ad-hoc transfer"),
                  @ApiResponse(responseCode = "404", description = "Ad-hoc transfer not exists"),
                  @ApiResponse(responseCode = "500", description = "Internal server error")
          }
  )
  public void extend(@PathParam("transfer-id") @Parameter(description = "Transfer ID", required = true) String transferId, ExtendTransferRequest request) throws Exception {
    assertAuthenticated();
    request.transferId = transferId;
    execute(request, new ExtendTransferInteractor(this.request));
  }

}
