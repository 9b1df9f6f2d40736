package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;
import io.swagger.v3.oas.annotations.tags.Tags;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Tags({@Tag(name = "Domain"), @Tag(name = "Domain | Connections")})
public class AgentResource extends AbstractDomainResource {

    public AgentResource(ServletContext ctx, HttpServletRequest httpReq, String domainName) {
        super(ctx, httpReq, domainName);
    }

    @POST
    @Path("/{agent-name}/update")
    @Consumes(MediaType.APPLICATION_JSON)
    @Operation(
            hidden = true,
            summary = "Update agent installer",
            description = "Updates the agent installer.",
            responses = {@ApiResponse(responseCode = "204", description = "Agent updated successfully"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public void update(@PathParam("agent-name")
                       @Parameter(description = "Agent name", required = true)
                       String agentName) throws RestOperationException {
        assertAuthenticated();
        try {
            session().updateAgent(domainName, agentName);
        } catch (Throwable caught) {
            throw wrap(caught);
        }
    }

    @POST
    @Path("/{agent-name}/start")
    @Consumes(MediaType.APPLICATION_JSON)
    @Operation(
            hidden = true,
            summary = "Start agent installer",
            description = "Starts the agent installer.",
            responses = {@ApiResponse(responseCode = "200", description = "Agent started successfully"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public Response startInstaller(@PathParam("agent-name")
                                   @Parameter(description = "Agent name", required = true)
                                   String agentName) throws RestOperationException {
        assertAuthenticated();
        try {
            session().startAgentInstaller(domainName, agentName);
            return Response.ok().build();
        } catch (Throwable caught) {
            throw wrap(caught);
        }
    }
}
