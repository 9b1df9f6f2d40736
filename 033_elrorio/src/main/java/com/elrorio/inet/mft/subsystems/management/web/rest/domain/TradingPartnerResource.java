/*
 * Serves a domain's trading partners over REST: listing, storing, copying, deleting and testing
 * them, and sending a file to a named partner. Every operation calls assertAuthenticated first and
 * routes any Throwable through operationException. Reads go through the domain's
 * TradingPartnerServiceDescriptor, which findNamed also searches for a copy. Writes, deletes,
 * tests and sends go to the ManagementService held by the base class, and all of them except test
 * pass the domain name.
 */
package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.TradingPartnerServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.wordnik.swagger.annotations.Api;
import com.wordnik.swagger.annotations.ApiOperation;
import com.wordnik.swagger.annotations.ApiParam;
import com.wordnik.swagger.annotations.ApiResponse;
import com.wordnik.swagger.annotations.ApiResponses;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

@Path("/trading-partners")
@Api(value = "/trading-partners", description = "Domain trading partners operations", position = 2)
public class TradingPartnerResource extends AbstractResource {

    public TradingPartnerResource(String domainName, ManagementService management) {
        super(domainName, management);
    }

    @GET
    @Produces("application/json")
    @ApiOperation(value = "Get trading partners", notes = "Obtains domain trading partners.", response = TradingPartnerServiceDescriptor.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public TradingPartner[] list() {
        assertAuthenticated();
        try {
            TradingPartnerServiceDescriptor serviceDescriptor = serviceDescriptorOf(TradingPartnerServiceDescriptor.class);
            // Without a descriptor the result is an empty array instead of null, so clients can
            // iterate it directly.
            return serviceDescriptor != null ? serviceDescriptor.getPartners() : new TradingPartner[0];
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    /**
     * Copy is a PUT on the target name, with the source name in the x-js-copy-source header. It is
     * told apart from update by the path segment and the text/plain content type.
     */
    @PUT
    @Path("/{partner-name}")
    @Consumes("text/plain")
    @Produces("application/json")
    @ApiOperation(value = "Copy trading partner", notes = "Copies domain trading partner.", response = TradingPartner.class)
    @ApiResponses({
            @ApiResponse(code = 404, message = "Trading partner not found"),
            @ApiResponse(code = 500, message = "Server error")
    })
    public Response copy(@HeaderParam("x-js-copy-source") @ApiParam(value = "Source partner name", required = true) String sourceName,
                         @PathParam("partner-name") @ApiParam(value = "Trading Partner name", required = true) String partnerName,
                         @Context UriInfo uriInfo) throws RestOperationException {
        assertAuthenticated();
        // Both names go to assertRequestValid before the descriptor is read or anything is stored.
        assertRequestValid(new String[]{sourceName, partnerName});
        try {
            // findNamed throws NotFoundException when no partner has the source name; because the
            // call is inside the try, that exception reaches operationException like any other
            // failure.
            TradingPartner partnerCopy = new TradingPartner(findNamed(sourceName));
            // The rename is applied to the new copy, so the partner found in the descriptor keeps
            // its name.
            partnerCopy.setName(partnerName);
            this.managementService.storeTradingPartner(domainName, partnerCopy);
            // Replies 201 Created, with the request URI (which ends in the new partner's name) as
            // the Location and the stored copy as the body.
            return Response.created(uriInfo.getRequestUri()).entity(partnerCopy).build();
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @PUT
    @Consumes("application/json")
    @ApiOperation(value = "Store trading partner", notes = "Stores domain trading partner.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void update(@ApiParam(value = "Trading partner", required = true) TradingPartner partner) throws RestOperationException {
        assertAuthenticated();
        try {
            this.managementService.storeTradingPartner(domainName, partner);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @DELETE
    @Path("/{partner-name}")
    @ApiOperation(value = "Delete trading partner", notes = "Deletes domain trading partner.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void delete(@PathParam("partner-name") @ApiParam(value = "Partner name", required = true) String partnerName) throws RestOperationException {
        assertAuthenticated();
        try {
            this.managementService.deleteTradingPartner(domainName, partnerName);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @POST
    @Path("/{partner-name}/test")
    @Consumes("application/json")
    @ApiOperation(value = "Test trading partner", notes = "Tests domain trading partner.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public Response test(@ApiParam(value = "Trading partner", required = true) TradingPartner partner) throws RestOperationException {
        assertAuthenticated();
        try {
            // The partner tested is the one in the request body, and no domain name is passed
            // along.
            this.managementService.testTradingPartner(partner);
            // A test that does not throw is reported as 200 OK with an empty body.
            return Response.ok().build();
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @POST
    @Path("/{partner-name}/send")
    @ApiOperation(value = "Send trading partner file", notes = "Sends domain trading partner file.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void sendFile(@PathParam("partner-name") @ApiParam(value = "Partner name", required = true) String partnerName,
                         @ApiParam(value = "File path", required = true) String filePath) throws RestOperationException {
        assertAuthenticated();
        // filePath is the whole request body read as a plain string; it and the partner name are
        // both validated before the send.
        assertRequestValid(new String[]{partnerName, filePath});
        try {
            this.managementService.sendTradingPartnerFile(domainName, partnerName, filePath);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    /**
     * Scans the domain descriptor in order and returns the first partner whose name equals
     * partnerName exactly, case included. A missing descriptor and a name with no match both end
     * in NotFoundException.
     */
    private TradingPartner findNamed(String partnerName) throws ManagementService.ManagerException {
        TradingPartnerServiceDescriptor serviceDescriptor = serviceDescriptorOf(TradingPartnerServiceDescriptor.class);
        if (serviceDescriptor != null) {
            for (TradingPartner partner : serviceDescriptor.getPartners()) {
                if (partner.getName().equals(partnerName)) {
                    return partner;
                }
            }
        }
        throw new NotFoundException();
    }
}
