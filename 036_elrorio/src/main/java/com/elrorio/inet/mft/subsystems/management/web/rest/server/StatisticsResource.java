package com.elrorio.inet.mft.subsystems.management.web.rest.server;

import com.elrorio.inet.mft.ServerStatistics;
import com.elrorio.inet.mft.subsystems.management.ManagementParameters;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.inet.mft.subsystems.management.web.rest.AbstractResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.ContextParameter;
import com.elrorio.inet.mft.subsystems.management.web.rest.SessionCount;
import com.elrorio.inet.mft.subsystems.statistics.ConnectionsMeasure;
import com.elrorio.inet.mft.subsystems.statistics.MemoryMeasure;
import com.elrorio.inet.mft.subsystems.statistics.ThreadsMeasure;
import com.elrorio.inet.mft.subsystems.statistics.TransfersMeasure;
import com.wordnik.swagger.annotations.Api;
import com.wordnik.swagger.annotations.ApiOperation;
import com.wordnik.swagger.annotations.ApiResponse;
import com.wordnik.swagger.annotations.ApiResponses;

import java.util.List;

import javax.servlet.ServletContext;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;

@Path("/statistics")
@Produces({ "application/json" })
@Api(position = 1, value = "/statistics", description = "Server statistics")
public class StatisticsResource extends AbstractResource {

    public StatisticsResource(ManagementService managementService) {
        super(managementService);
    }

    @GET
    @ApiOperation(value = "Get server statistics", notes = "Obtains server statistics.", response = ServerStatistics.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    public ServerStatistics get(@Context ServletContext servletContext) {
        assertAuthenticated();
        try {
            ServerStatistics serverStatistics = managementService.getServerStatistics();
            serverStatistics.setManagementConnections(((SessionCount) ContextParameter.SESSION_COUNT.of(servletContext)).currentSessions());
            return serverStatistics;
        }
        catch (Throwable th) {
            throw operationException(th);
        }
    }

    @GET
    @Path("/threads")
    @ApiOperation(value = "Get threads statistics", notes = "Obtains server threads statistics.", response = ThreadsMeasure.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    public List<ThreadsMeasure> threads(@Context ServletContext servletContext) {
        assertAuthenticated();
        try {
            return ((ManagementParameters) ContextParameter.MANAGEMENT_PARAMETERS.of(servletContext)).statisticsService.b();
        }
        catch (Throwable th) {
            throw operationException(th);
        }
    }

    @GET
    @Path("/memory")
    @ApiOperation(value = "Get memory statistics", notes = "Obtains server memory statistics.", response = MemoryMeasure.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    public List<MemoryMeasure> memory(@Context ServletContext servletContext) {
        assertAuthenticated();
        try {
            return ((ManagementParameters) ContextParameter.MANAGEMENT_PARAMETERS.of(servletContext)).statisticsService.a();
        }
        catch (Throwable th) {
            throw operationException(th);
        }
    }

    @GET
    @Path("/connections")
    @ApiOperation(value = "Get connections statistics", notes = "Obtains server connections statistics.", response = ConnectionsMeasure.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    public List<ConnectionsMeasure> connections(@Context ServletContext servletContext) {
        assertAuthenticated();
        try {
            return ((ManagementParameters) ContextParameter.MANAGEMENT_PARAMETERS.of(servletContext)).statisticsService.c();
        }
        catch (Throwable th) {
            throw operationException(th);
        }
    }

    @GET
    @Path("/uploads")
    @ApiOperation(value = "Get uploads statistics", notes = "Obtains server uploads statistics.", response = TransfersMeasure.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    public List<TransfersMeasure> uploads(@Context ServletContext servletContext) {
        assertAuthenticated();
        try {
            return ((ManagementParameters) ContextParameter.MANAGEMENT_PARAMETERS.of(servletContext)).statisticsService.d();
        }
        catch (Throwable th) {
            throw operationException(th);
        }
    }

    @GET
    @Path("/downloads")
    @ApiOperation(value = "Get downloads statistics", notes = "Obtains server downloads statistics.", response = TransfersMeasure.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    public List<TransfersMeasure> downloads(@Context ServletContext servletContext) {
        assertAuthenticated();
        try {
            return ((ManagementParameters) ContextParameter.MANAGEMENT_PARAMETERS.of(servletContext)).statisticsService.e();
        }
        catch (Throwable th) {
            throw operationException(th);
        }
    }
}
