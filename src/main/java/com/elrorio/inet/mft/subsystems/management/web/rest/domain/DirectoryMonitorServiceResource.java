/*
 * Reads and replaces a domain's directory monitor service configuration through a single /config
 * path: GET returns the stored configuration and PUT stores a new one. Both handlers check
 * authentication before using the session for the domain given at construction, and any failure
 * from the session call is passed through wrap.
 */
package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.mft.DirectoryMonitorServiceConfiguration;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Versioned;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@Produces(MediaType.APPLICATION_JSON)
@Api(tags = {"domain", "dir-monitor-service"}, description = "Domain directory monitor service configuration")
public class DirectoryMonitorServiceResource extends AbstractDomainResource {

    public DirectoryMonitorServiceResource(ServletContext servletContext, HttpServletRequest request, String domainName) {
        super(servletContext, request, domainName);
    }

    @GET
    @Path("/config")
    @Versioned
    @ApiOperation(value = "Get service configuration",
                  notes = "Obtains directory monitor service configuration.",
                  nickname = "get-dir-monitors-config")
    @ApiResponses(
            @ApiResponse(code = 500, message = "Internal server error")
    )
    public DirectoryMonitorServiceConfiguration configuration() {
        assertAuthenticated();
        try {
            // The configuration is read fresh from the session on each request for this resource's
            // domain.
            return session().getDirectoryMonitorConfiguration(domainName);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @PUT
    @Path("/config")
    @Versioned
    @ApiOperation(value = "Store service  configuration",
                  notes = "Stores directory monitor service configuration.",
                  nickname = "set-dir-monitors-config")
    @ApiResponses(
            @ApiResponse(code = 500, message = "Internal server error")
    )
    public DirectoryMonitorServiceConfiguration configure(
            @ApiParam(value = "Service configuration", required = true) @Versioned DirectoryMonitorServiceConfiguration serviceConfiguration
    ) {
        assertAuthenticated();
        // Validation runs before the try, so an invalid body fails before any session call and is
        // not passed through wrap.
        assertRequestValid(serviceConfiguration);
        try {
            // The response is the value returned by the session's update, which may differ from
            // the body the client sent.
            return session().updateDirectoryMonitorConfiguration(domainName, serviceConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }
}
