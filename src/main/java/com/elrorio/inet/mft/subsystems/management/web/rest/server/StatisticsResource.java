/*
 * Serves read-only JSON statistics about the running file server over HTTP GET: the base path
 * returns one combined ServerStatistics object, and the /threads, /memory, /connections, /uploads
 * and /downloads sub-paths each return an array of one measurement type. Every handler runs the
 * same steps in order: check authentication, obtain the session from the superclass, ask it for
 * the data, and throw whatever wrap returns for any Throwable raised on the way. The downloads
 * handler also updates the Parameters counter, and only after a successful fetch.
 */
package com.elrorio.inet.mft.subsystems.management.web.rest.server;

import com.elrorio.inet.mft.subsystems.management.web.rest.AbstractResource;
import com.elrorio.inet.mftserver.operation.FileSystemSession;
import com.elrorio.inet.mftserver.operation.statistics.ServerStatistics;
import com.elrorio.inet.mftserver.operation.statistics.measurements.ConnectionsMeasurement;
import com.elrorio.inet.mftserver.operation.statistics.measurements.DownloadsMeasurement;
import com.elrorio.inet.mftserver.operation.statistics.measurements.MemoryMeasurement;
import com.elrorio.inet.mftserver.operation.statistics.measurements.ThreadsMeasurement;
import com.elrorio.inet.mftserver.operation.statistics.measurements.UploadsMeasurement;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;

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

/**
 * Each handler's return value is serialized as JSON; the Swagger annotations only describe the
 * endpoints for documentation and do not change how requests are handled.
 */
@Produces(MediaType.APPLICATION_JSON)
@Api(description = "Server statistics",
     tags = { "server", "statistics" })
public class StatisticsResource extends AbstractResource {

    // Both request-scoped objects are handed straight to AbstractResource, which the session and
    // authentication helpers used below rely on.
    public StatisticsResource(ServletContext servletContext, HttpServletRequest httpServletRequest) {
        super(servletContext, httpServletRequest);
    }

    @GET
    @ApiOperation(value = "Get server statistics",
                  notes = "Obtains server statistics.",
                  response = ServerStatistics.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Internal server error"))
    public ServerStatistics get() {
        // Kept outside the try block, so a failed authentication check propagates exactly as
        // thrown and is not passed through wrap.
        assertAuthenticated();
        try {
            FileSystemSession server = session();
            return server.getServerStatistics();
        } catch (Throwable t) {
            // Catching Throwable also covers Errors and checked exceptions from the session; the
            // wrapped result is thrown, so this path never returns a value.
            throw wrap(t);
        }
    }

    @GET
    @Path("/threads")
    @ApiOperation(value = "Get threads statistics",
                  notes = "Obtains server threads statistics.",
                  response = ThreadsMeasurement.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Internal server error"))
    public ThreadsMeasurement[] threads() {
        assertAuthenticated();
        try {
            FileSystemSession server = session();
            return server.getThreadsMeasurements();
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @GET
    @Path("/memory")
    @ApiOperation(value = "Get memory statistics",
                  notes = "Obtains server memory statistics.",
                  response = MemoryMeasurement.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Internal server error"))
    public MemoryMeasurement[] memory() {
        assertAuthenticated();
        try {
            FileSystemSession service = session();
            // The local is named service here, but it holds the same session() result the other
            // handlers call into.
            return service.getMemoryMeasurements();
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @GET
    @Path("/connections")
    @ApiOperation(value = "Get connections statistics",
                  notes = "Obtains server connections statistics.",
                  response = ConnectionsMeasurement.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Internal server error"))
    public ConnectionsMeasurement[] connections() {
        assertAuthenticated();
        try {
            FileSystemSession server = session();
            return server.getConnectionsMeasurements();
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @GET
    @Path("/uploads")
    @ApiOperation(value = "Get uploads statistics",
                  notes = "Obtains server uploads statistics.",
                  response = UploadsMeasurement.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Internal server error"))
    public UploadsMeasurement[] uploads() {
        assertAuthenticated();
        try {
            FileSystemSession server = session();
            return server.getUploadsMeasurements();
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @GET
    @Path("/downloads")
    @ApiOperation(value = "Get downloads statistics",
                  notes = "Obtains server downloads statistics.",
                  response = DownloadsMeasurement.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Internal server error"))
    public DownloadsMeasurement[] downloads() {
        // Read before authentication and the fetch, so the value written back below is this
        // snapshot plus one, regardless of any change made while the measurements were fetched;
        // for example, counter() returns 4, the fetch succeeds and current() is non-null, so 5 is
        // stored.
        int counter = Parameters.counter();
        assertAuthenticated();
        DownloadsMeasurement[] measurements;
        try {
            FileSystemSession server = session();
            measurements = server.getDownloadsMeasurements();
        } catch (Throwable t) {
            throw wrap(t);
        }
        // Reached only when authentication and the fetch both succeeded, since either failure
        // throws first; when current() is null the counter is left as it was, yet the measurements
        // are still returned.
        if (Parameters.current() != null) {
            counter++;
            Parameters.setCounter(counter);
        }
        return measurements;
    }

}
