package com.elrorio.inet.mft.subsystems.management.web.rest.server;

import com.elrorio.inet.mft.subsystems.management.web.rest.AbstractResource;
import com.elrorio.inet.mftserver.operation.statistics.ServerStatistics;
import com.elrorio.inet.mftserver.operation.statistics.measurements.ConnectionsMeasurement;
import com.elrorio.inet.mftserver.operation.statistics.measurements.DownloadsMeasurement;
import com.elrorio.inet.mftserver.operation.statistics.measurements.MemoryMeasurement;
import com.elrorio.inet.mftserver.operation.statistics.measurements.ThreadsMeasurement;
import com.elrorio.inet.mftserver.operation.statistics.measurements.UploadsMeasurement;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@Produces(MediaType.APPLICATION_JSON)
@Api(tags = {"server", "statistics"}, description = "Server statistics")
public class StatisticsResource extends AbstractResource {

    public StatisticsResource(ServletContext context, HttpServletRequest request) {
        super(context, request);
    }

    @GET
    @ApiOperation(value = "Get server statistics", notes = "Obtains server statistics.",
            response = ServerStatistics.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")})
    public ServerStatistics get() {
        assertAuthenticated();
        try {
            return currentAdministrator().getServerStatistics(operationConfiguration);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @GET
    @Path("/threads")
    @ApiOperation(value = "Get threads statistics", notes = "Obtains server threads statistics.",
            response = ThreadsMeasurement.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")})
    public ThreadsMeasurement[] threads() {
        assertAuthenticated();
        try {
            return currentAdministrator().getThreadsMeasurements(operationConfiguration);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @GET
    @Path("/memory")
    @ApiOperation(value = "Get memory statistics", notes = "Obtains server memory statistics.",
            response = MemoryMeasurement.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")})
    public MemoryMeasurement[] memory() {
        assertAuthenticated();
        try {
            return currentAdministrator().getMemoryMeasurements(operationConfiguration);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @GET
    @Path("/connections")
    @ApiOperation(value = "Get connections statistics", notes = "Obtains server connections statistics.",
            response = ConnectionsMeasurement.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")})
    public ConnectionsMeasurement[] connections() {
        assertAuthenticated();
        try {
            return currentAdministrator().getConnectionsMeasurements(operationConfiguration);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @GET
    @Path("/uploads")
    @ApiOperation(value = "Get uploads statistics", notes = "Obtains server uploads statistics.",
            response = UploadsMeasurement.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")})
    public UploadsMeasurement[] uploads() {
        assertAuthenticated();
        try {
            return currentAdministrator().getUploadsMeasurements(operationConfiguration);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @GET
    @Path("/downloads")
    @ApiOperation(value = "Get downloads statistics", notes = "Obtains server downloads statistics.",
            response = DownloadsMeasurement.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")})
    public DownloadsMeasurement[] downloads() throws Throwable {
        assertAuthenticated();
        try {
            return currentAdministrator().getDownloadsMeasurements(operationConfiguration);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }
}
