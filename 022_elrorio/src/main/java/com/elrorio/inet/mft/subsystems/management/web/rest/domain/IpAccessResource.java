package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@Api(tags = {"domain", "access-rules"}, description = "Domain IP access rules configuration")
public class IpAccessResource extends AbstractDomainResource {

    public IpAccessResource(ServletContext servletContext, HttpServletRequest request, String domainName) {
        super(servletContext, request, domainName);
    }

    @GET
    @Produces(value = MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get access rules", notes = "Obtains available access rules.", response = IPAccessRule.class, responseContainer = "Array")
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public IPAccessRule[] list() throws RestOperationException {
        assertAuthenticated();
        try {
            return currentAdministrator().getDomainIpAccessRules(domainName, operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @PUT
    @Consumes(value = MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Set access rules", notes = "Sets available access rules.")
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public void set(@ApiParam(value = "Access rules", required = true) IPAccessRule[] accessRules) throws RestOperationException {
        assertAuthenticated();
        try {
            currentAdministrator().setDomainIpAccessRules(accessRules, domainName, localAddress, remoteAddress, operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }
}
