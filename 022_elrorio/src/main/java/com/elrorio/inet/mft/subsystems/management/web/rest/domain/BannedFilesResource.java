package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.filetransfer.RegularExpressionFileOperationRule;
import com.elrorio.inet.filetransfer.UploadLimitServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Versioned;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@Api(description = "Domain banned files configuration",
        tags = {"domain", "banned-files"})
public class BannedFilesResource extends AbstractDomainResource {

    public BannedFilesResource(
            ServletContext servlet,
            HttpServletRequest request,
            String domainName) {
        super(servlet, request, domainName);
    }

    @GET
    @Versioned
    @Produces({MediaType.APPLICATION_JSON})
    @ApiOperation(
            value = "Get banned files",
            response = UploadLimitServiceDescriptor.class,
            notes = "Obtains banned files descriptor.")
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")})
    public UploadLimitServiceDescriptor get() throws RestOperationException {

        assertAuthenticated();
        try {
            return currentAdministrator().getBannedFiles(domainName, operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @PUT
    @Versioned
    @Consumes({MediaType.APPLICATION_JSON})
    @Produces({MediaType.APPLICATION_JSON})
    @ApiOperation(
            value = "Set banned files",
            response = UploadLimitServiceDescriptor.class,
            notes = "Sets banned files descriptor.")
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")})
    public UploadLimitServiceDescriptor set(
            @ApiParam(value = "Descriptor", required = true)
            @Versioned UploadLimitServiceDescriptor descriptor) throws RestOperationException {

        assertAuthenticated();
        try {
            return currentAdministrator()
                    .set(
                            descriptor,
                            domainName,
                            localAddress,
                            remoteAddress,
                            operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/test-pattern")
    @Produces(MediaType.TEXT_PLAIN)
    @ApiOperation(
            value = "Test pattern",
            response = boolean.class,
            notes = "Test banned files regular expression pattern.")
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")})
    public boolean testRegExpPattern(
            @ApiParam(value = "Pattern", required = true) String pattern) {

        assertAuthenticated();
        try {
            RegularExpressionFileOperationRule rule = new RegularExpressionFileOperationRule();
            rule.setPattern(pattern);
        } catch (Throwable e) {
            return false;
        }
        return true;
    }
}
