package com.elrorio.inet.mft.subsystems.management.web.rest.server;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.elrorio.inet.mft.subsystems.management.web.rest.AbstractResource;
import com.elrorio.inet.mftserver.operation.Operation2;
import com.elrorio.inet.mftserver.operation.statistics.ServerStatistics;
import com.elrorio.inet.mftserver.operation.statistics.measurements.ConnectionsMeasurement;
import com.elrorio.inet.mftserver.operation.statistics.measurements.DownloadsMeasurement;
import com.elrorio.inet.mftserver.operation.statistics.measurements.MemoryMeasurement;
import com.elrorio.inet.mftserver.operation.statistics.measurements.ThreadsMeasurement;
import com.elrorio.inet.mftserver.operation.statistics.measurements.TriggerMeasurement;
import com.elrorio.inet.mftserver.operation.statistics.measurements.UploadsMeasurement;
import com.elrorio.inet.mftserver.operation.statistics.measurements.UserLoginsMeasurement;
import com.elrorio.util.Parameters;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.ArraySchema;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;
import io.swagger.v3.oas.annotations.tags.Tags;

import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.BeanParam;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Produces(MediaType.APPLICATION_JSON)
@Tags({@Tag(name = "server"), @Tag(name = "statistics")})
public class StatisticsResource extends AbstractResource {

    public StatisticsResource(ServletContext context, HttpServletRequest request) {
        super(context, request);
    }

    @GET
    @Operation(summary = "Get server statistics",
            description = "Obtains server statistics.",
            responses = {
                    @ApiResponse(responseCode = "500", description = "Internal server error"),
            })
    public ServerStatistics get() {

        assertAuthenticated();
        try {
            return session().getServerStatistics();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/performance")
    @Operation(summary = "Get server performance",
            description = "Obtains server performance statistics",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Server performance"),
                    @ApiResponse(responseCode = "500", description = "Internal server error"),
            })
    public Response serverPerformance(@BeanParam Preferences statistics) {

        boolean enabled = ServerPerformance.isEnabled();
        assertAuthenticated();

        Response response;
        try {

            Operation2 session = session();
            ServerPerformance data = new ServerPerformance();

            try {
                if (statistics.threads)
                    data.threads = session.getThreadsMeasurements();
            } catch (Exception e) {
                throw passThrough(e);
            }

            try {
                if (statistics.connections)
                    data.connections = session.getConnectionsMeasurements();
            } catch (Exception e) {
                throw passThrough(e);
            }

            try {
                if (statistics.memory)
                    data.memory = session.getMemoryMeasurements();
            } catch (Exception e) {
                throw passThrough(e);
            }

            try {
                if (statistics.uploads)
                    data.uploads = session.getUploadsMeasurements();
            } catch (Exception e) {
                throw passThrough(e);
            }

            try {
                if (statistics.downloads)
                    data.downloads = session.getDownloadsMeasurements();
            } catch (Exception e) {
                throw passThrough(e);
            }

            try {
                if (statistics.userLogins)
                    data.userLogins = session.getUserLoginsMeasurements();
            } catch (Exception e) {
                throw passThrough(e);
            }

            try {
                if (statistics.triggers)
                    data.triggers = session.getTriggerMeasurements();
            } catch (Exception e) {
                throw passThrough(e);
            }

            response = Response.ok().entity(data).build();
        } catch (Exception e) {
            throw wrap(e);
        }
        if (enabled)
            Parameters.setValues(new String[4]);
        return response;
    }

    @GET
    @Path("/threads")
    @Operation(summary = "Get threads statistics",
            description = "Obtains server threads statistics.",
            responses = {
                    @ApiResponse(responseCode = "500", description = "Internal server error"),
            })
    public ThreadsMeasurement[] threads() {

        assertAuthenticated();
        try {
            return session().getThreadsMeasurements().toArray(new ThreadsMeasurement[0]);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/memory")
    @Operation(summary = "Get memory statistics",
            description = "Obtains server memory statistics.",
            responses = {
                    @ApiResponse(responseCode = "500", description = "Internal server error"),
            })
    public MemoryMeasurement[] memory() {

        assertAuthenticated();
        try {
            return session().getMemoryMeasurements().toArray(new MemoryMeasurement[0]);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/connections")
    @Operation(summary = "Get connections statistics",
            description = "Obtains server connections statistics.",
            responses = {
                    @ApiResponse(responseCode = "500", description = "Internal server error"),
            })
    public ConnectionsMeasurement[] connections() {

        assertAuthenticated();
        try {
            return session().getConnectionsMeasurements().toArray(new ConnectionsMeasurement[0]);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/uploads")
    @Operation(summary = "Get uploads statistics",
            description = "Obtains server uploads statistics.",
            responses = {
                    @ApiResponse(responseCode = "500", description = "Internal server error"),
            })
    public UploadsMeasurement[] uploads() {

        assertAuthenticated();
        try {
            return session().getUploadsMeasurements().toArray(new UploadsMeasurement[0]);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/downloads")
    @Operation(summary = "Get downloads statistics",
            description = "Obtains server downloads statistics.",
            responses = {
                    @ApiResponse(responseCode = "500", description = "Internal server error"),
            })
    public DownloadsMeasurement[] downloads() {

        assertAuthenticated();
        try {
            return session().getDownloadsMeasurements().toArray(new DownloadsMeasurement[0]);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/userlogins")
    @Operation(summary = "Get user logins statistics",
            description = "Obtains server user logins statistics.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "User logins statistics",
                            content = {
                                    @Content(
                                            array = @ArraySchema(
                                                    schema = @Schema(
                                                            implementation = UserLoginsMeasurement.class
                                                    )
                                            )
                                    )
                            }),
                    @ApiResponse(responseCode = "500", description = "Internal server error"),
            })
    public UserLoginsMeasurement[] userLogins() {

        assertAuthenticated();
        try {
            return session().getUserLoginsMeasurements().toArray(new UserLoginsMeasurement[0]);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/triggers")
    @Operation(summary = "Get triggers statistics",
            description = "Obtains server triggers statistics.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Triggers statistics",
                            content = {
                                    @Content(
                                            array = @ArraySchema(
                                                    schema = @Schema(
                                                            implementation = TriggerMeasurement.class
                                                    )
                                            )
                                    )
                            }),
                    @ApiResponse(responseCode = "500", description = "Internal server error"),
            })
    public TriggerMeasurement[] triggers() {

        assertAuthenticated();
        try {
            return session().getTriggerMeasurements().toArray(new TriggerMeasurement[0]);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    private static Exception passThrough(Exception exception) {
        return exception;
    }

    public static final class ServerPerformance {

        private static boolean enabled;

        public @JsonInclude(value = JsonInclude.Include.NON_NULL, content = JsonInclude.Include.NON_EMPTY)
        List<ThreadsMeasurement> threads;

        public @JsonInclude(value = JsonInclude.Include.NON_NULL, content = JsonInclude.Include.NON_EMPTY)
        List<MemoryMeasurement> memory;

        public @JsonInclude(value = JsonInclude.Include.NON_NULL, content = JsonInclude.Include.NON_EMPTY)
        List<ConnectionsMeasurement> connections;

        public @JsonInclude(value = JsonInclude.Include.NON_NULL, content = JsonInclude.Include.NON_EMPTY)
        List<UploadsMeasurement> uploads;

        public @JsonInclude(value = JsonInclude.Include.NON_NULL, content = JsonInclude.Include.NON_EMPTY)
        List<DownloadsMeasurement> downloads;

        public @JsonInclude(value = JsonInclude.Include.NON_NULL, content = JsonInclude.Include.NON_EMPTY)
        List<UserLoginsMeasurement> userLogins;

        public @JsonInclude(value = JsonInclude.Include.NON_NULL, content = JsonInclude.Include.NON_EMPTY)
        List<TriggerMeasurement> triggers;

        private ServerPerformance() {}

        public static void setEnabled(boolean enabled) {
            ServerPerformance.enabled = enabled;
        }

        public static boolean isEnabled() {
            return enabled;
        }

        public static boolean isDisabled() {
            return !isEnabled();
        }

        static {
            if (isEnabled()) {
                setEnabled(true);
            }
        }
    }

    public static class Preferences {

        @QueryParam("threads")
        @DefaultValue("true")
        boolean threads;

        @QueryParam("memory")
        @DefaultValue("true")
        boolean memory;

        @QueryParam("connections")
        @DefaultValue("true")
        boolean connections;

        @QueryParam("uploads")
        @DefaultValue("true")
        boolean uploads;

        @QueryParam("downloads")
        @DefaultValue("true")
        boolean downloads;

        @QueryParam("userlogins")
        @DefaultValue("true")
        boolean userLogins;

        @QueryParam("triggers")
        @DefaultValue("true")
        boolean triggers;
    }
}
