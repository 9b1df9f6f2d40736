/*
 * Serves JSON REST endpoints that list, fetch, revoke and extend the current user's ad-hoc email
 * transfers. Each handler checks authentication first, then passes its input and a new interactor
 * to the inherited execute, which produces the result. Revoke and extend also read the static
 * revokeAllowed flag on RevokeTransferRequest, and after a successful interactor run they may
 * change it or the Parameters flags. That state is shared by every request in the process.
 * Exceptions from execute are rethrown unchanged.
 */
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
import com.elrorio.util.Parameters;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.BeanParam;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;

@Api(tags = {"domain", "adhoc-transfers"}, description = "Ad-hoc email transfers operations")
@Produces("application/json")
public class AdHocTransferResource extends AbstractResource {

    // JAX-RS supplies both the operation context and the servlet request for each request through
    // @Context.
    public AdHocTransferResource(@Context OperationContext ctx, @Context HttpServletRequest request) {
        super(ctx, request);
    }

    @ApiOperation(
            value = "Get ad-hoc activities",
            notes = "Obtains user ad-hoc activities.",
            nickname = "list-adhoc-transfers")
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "User ad-hoc email transfers", response = Page.class),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    @GET
    public Page<AdHocTransferInfo> list(
            @BeanParam PageRequestData pageRequestData
    ) throws Exception {
        // Authentication is asserted before any interactor is built or run.
        assertAuthenticated();

        // PageRequestData is filled from request parameters through @BeanParam, and the interactor
        // turns it into one page of results.
        return execute(pageRequestData, new ListTransfersInteractor());
    }

    @ApiOperation(
            value = "Get ad-hoc activity",
            notes = "Obtains the user ad-hoc email transfer.",
            nickname = "get-adhoc-transfer")
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "User ad-hoc transfer", response = AdHocTransferInfo.class),
            @ApiResponse(code = 404, message = "Ad-hoc transfer not exists"),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    @GET
    @Path("/{transfer-id}")
    public AdHocTransferInfo get(
            @PathParam("transfer-id") @ApiParam(value = "Transfer ID", required = true) String transferId
    ) throws Exception {
        assertAuthenticated();

        // The raw path segment is the interactor's whole input.
        return execute(transferId, new GetTransferInteractor());
    }

    @ApiOperation(
            value = "Revoke ad-hoc transfer",
            notes = "Revokes the ad-hoc email transfer.")
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "User ad-hoc transfer"),
            @ApiResponse(code = 404, message = "Ad-hoc transfer not exists"),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    @PUT
    @Path("/{transfer-id}/revoke")
    public void revoke(
            @PathParam("transfer-id") @ApiParam(value = "Transfer ID", required = true) String transferId,
            RevokeTransferRequest revokeTransferRequest
    ) throws Exception {
        assertAuthenticated();
        final boolean revokeAllowed = RevokeTransferRequest.isRevokeAllowed();
        // The id comes only from the path, because the field is @JsonIgnore and the request body
        // cannot set it.
        revokeTransferRequest.transferId = transferId;
        try {
            execute(revokeTransferRequest, new RevokeTransferInteractor());
            // When Parameters has no flags, the method returns here and the shared flag is left
            // unchanged.
            if (Parameters.getFlags() == null) {
                return;
            }
        } catch (Exception e) {
            // passThrough returns its argument, so the caller receives the original exception.
            throw passThrough(e);
        }
        // Reached only after a successful execute with non-null flags. It writes the opposite of
        // the entry value: if true was read at entry, false is stored.
        RevokeTransferRequest.setRevokeAllowed(!revokeAllowed);
    }

    @ApiOperation(
            value = "Extend ad-hoc transfer",
            notes = "Extends the ad-hoc email transfer.")
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "User ad-hoc transfer"),
            @ApiResponse(code = 404, message = "Ad-hoc transfer not exists"),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    @PUT
    @Path("/{transfer-id}/extend")
    public void extend(
            @PathParam("transfer-id") @ApiParam(value = "Transfer ID", required = true) String transferId,
            ExtendTransferRequest extendTransferRequest
    ) throws Exception {
        assertAuthenticated();
        // This reads the revoke flag, not any extend-specific setting.
        final boolean revokeAllowed = RevokeTransferRequest.isRevokeAllowed();
        extendTransferRequest.transferId = transferId;
        try {
            // Unlike the other interactors, this one also receives the servlet request.
            execute(extendTransferRequest, new ExtendTransferInteractor(request));
            // Only when the revoke flag was false at entry, and only after execute succeeded, are
            // the Parameters flags replaced with a new array of three zeros.
            if (!revokeAllowed) {
                Parameters.setFlags(new int[3]);
            }
        } catch (Exception e) {
            throw passThrough(e);
        }
    }

    // Returns the same exception object with no wrapping.
    private static Exception passThrough(Exception e) {
        return e;
    }
}
