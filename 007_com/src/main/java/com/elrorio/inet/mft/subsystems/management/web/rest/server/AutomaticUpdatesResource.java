package com.elrorio.inet.mft.subsystems.management.web.rest.server;

import com.elrorio.inet.mft.subsystems.management.web.Resources;
import com.elrorio.inet.mft.subsystems.management.web.rest.AbstractResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.ErrorCode;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.management.web.rest.SessionParameter;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.CacheControl;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Versioned;
import com.elrorio.inet.mft.subsystems.web.operation.account.TestResult;
import com.elrorio.inet.mftserver.operation.ApplicationUpdateCheckResult;
import com.elrorio.inet.mftserver.operation.ApplicationUpdateDownloadState;
import com.elrorio.inet.mftserver.operation.ApplicationUpdateLog;
import com.elrorio.inet.mftserver.operation.ManagementSession;
import com.elrorio.inet.mftserver.operation.ServerUpdateServiceConfiguration;
import com.elrorio.util.NamedThreadFactory;
import com.elrorio.util.TimeUtil;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;
import io.swagger.v3.oas.annotations.tags.Tags;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Date;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.EntityTag;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;
import javax.ws.rs.core.UriInfo;

import lombok.SneakyThrows;

@Tags({@Tag( name = "Server"), @Tag( name = "Server | Updates")})
public class AutomaticUpdatesResource extends AbstractResource {

    public AutomaticUpdatesResource(ServletContext context, HttpServletRequest request) {
        super(context, request);
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(
            summary = "Check update",
            description = "Check for application updates.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Application updates"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    public ApplicationUpdateCheckResult checkForUpdate() throws RestOperationException {
        assertAuthenticated();
        try {
            return session().checkForUpdate();
        }  catch (Throwable throwable) {
            throw wrap(throwable);
        }
    }

    @GET
    @Path("/summary")
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(
            summary = "Get update summary",
            description = "Obtains automatic application update service summary.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Update summary"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    public Response summary(@Context Resources resources) throws RestOperationException {
        assertAuthenticated();
        try {
            ManagementSession session = session();
            Long dateTime = session.getUpdateServiceSummary().getLastUpdateDate();
            return Response.ok().entity(Collections.singletonMap(strings[7],
                    dateTime != null ? dateTime : null)).build();
        } catch (Throwable throwable) {
            throw wrap(throwable);
        }
    }

    @GET
    @Path("/logs")
    @CacheControl(noStore = true, mustRevalidate = true)
    @Produces(MediaType.TEXT_PLAIN)
    @Operation(
            summary = "Get update service logs",
            description = "Obtains automatic application update service logs.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Update logs"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    @SneakyThrows
    public Response updateHistory(@Context Resources resources) throws RestOperationException {
        assertAuthenticated();
        try {
            ManagementSession session = session();
            final ApplicationUpdateLog log = session.getUpdateLog();
            final Long modified = log.creationDate != null ? log.creationDate : TimeUtil.now();

            return Response.ok().header(strings[1], new Date())
                    .lastModified(new Date(modified)).tag(new EntityTag(Long.toString(modified), true))
                    .entity((StreamingOutput) o -> {
                        try {
                            Files.copy(Paths.get(log.filePath), o);
                        } catch (IOException e) {
                            logError(e);
                            throw new RestOperationException(ErrorCode.NOT_FOUND, resources.getString(strings[2]), "");
                        }
                    }).build();
        } catch (Throwable throwable) {
            throw wrap(throwable);
        }
    }

    @GET
    @Path("/download")
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(
            summary = "Get update download state ",
            description = "Gets application update download state.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Update download state"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    public Response updateDownloadState(@Context Resources resources) throws RestOperationException {
        assertAuthenticated();
        try {
            Object update = SessionParameter.UPDATE_DOWNLOAD_STATE.of(request.getSession());
            if (update instanceof Throwable) {
                Throwable t = (Throwable) update;
                throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(strings[4]), t.getMessage());
            } else {
                return Response.ok().entity(update).build();
            }
        } catch (Throwable throwable) {
            throw wrap(throwable);
        }
    }

    @POST
    @Path("/download")
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(
            summary = "Download update",
            description = "Start download application update.",
            responses = {
                    @ApiResponse(responseCode = "202", description = "Download started successfully"),
                    @ApiResponse(responseCode = "400", description = "Bad parameters"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    public Response downloadUpdate(@Context UriInfo uriInfo) throws RestOperationException {
        assertAuthenticated();
        try {
            ManagementSession session = session();
            HttpSession httpSession = request.getSession();
            ApplicationUpdateDownloadState downloadState = new ApplicationUpdateDownloadState();
            SessionParameter.UPDATE_DOWNLOAD_STATE.set(httpSession, downloadState);
            NamedThreadFactory.daemonFactory(strings[0])
                    .newThread(() -> {
                        try {
                            session.downloadUpdate(downloadState);
                        } catch (Throwable t) {
                            SessionParameter.UPDATE_DOWNLOAD_STATE.set(httpSession, t);
                        }
                    })
                    .start();

            return Response.accepted(downloadState)
                    .location(uriInfo.getRequestUriBuilder().path(getClass(), strings[3]).build())
                    .build();
        } catch (Exception exception) {
            throw wrap(exception);
        }
    }

    @POST
    @Path("/download/cancel")
    @Operation(
            summary = "Cancel download update",
            description = "Cancel download application update.",
            responses = {
                    @ApiResponse(responseCode = "204", description = "Cancelled successfully"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    public Response cancelDownloadUpdate() throws RestOperationException {
        assertAuthenticated();
        try {
            ManagementSession session = session();
            session.cancelUpdateDownload();
            SessionParameter.UPDATE_DOWNLOAD_STATE.clear(request.getSession());
            return Response.noContent().build();
        } catch (Exception exception) {
            throw wrap(exception);
        }
    }

    @POST
    @Path("/update/start")
    @Operation(
            summary = "Start application update",
            description = "Start application update operation.",
            responses = {
                    @ApiResponse(responseCode = "202", description = "Started successfully"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    public Response startAppUpdate() throws RestOperationException {
        assertAuthenticated();
        try {
            ManagementSession session = session();
            session.startUpdate();
            return Response.ok().build();
        } catch (Exception exception) {
            throw wrap(exception);
        }
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/config")
    @Operation(
            summary = "Get update service configuration",
            description = "Obtains application automatic update service configuration.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Server update service configuration"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    @Versioned
    public ServerUpdateServiceConfiguration config() throws RestOperationException {
        assertAuthenticated();
        try {
            ManagementSession session = session();
            return session.getUpdateServiceConfiguration();
        } catch (Throwable throwable) {
            throw wrap(throwable);
        }
    }

    @PUT
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/config")
    @Operation(
            summary = "Set update service configuration",
            description = "Update application automatic update service configuration.",
            responses = {
                    @ApiResponse(responseCode = "204", description = "Updated successfully"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    @Versioned
    public ServerUpdateServiceConfiguration config(@Versioned ServerUpdateServiceConfiguration config)
            throws RestOperationException {
        assertAuthenticated();
        try {
            ManagementSession session = session();
            return session.setUpdateServiceConfiguration(config);
        } catch (Throwable throwable) {
            throw wrap(throwable);
        }
    }

    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/config/test")
    @Operation(
            summary = "Test update service parameters",
            description = "Test application automatic updates configuration.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Test result")
            }
    )
    public TestResult testParameters(ServerUpdateServiceConfiguration config, @Context Resources resources) throws RestOperationException {
        assertAuthenticated();
        try {
            ManagementSession session = session();
            session.testUpdateServiceConfiguration(config);
            return TestResult.success(resources.getString(strings[5]));
        } catch (Throwable throwable) {
            return TestResult.error(resources.getString(strings[6], throwable.getMessage()));
        }
    }

    private static final String[] strings;

    // Decodes the encoded string table: each chunk is prefixed by its length and XOR-masked with a key and a 7-entry table
    static {
        String[] decoded = new String[8];
        int count = 0;
        String data = "";
        int length = data.length();
        int chunkLength = 34;
        int position = -1;
        int key = 69;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 34;
                        break;
                    case 1:
                        mask = 126;
                        break;
                    case 2:
                        mask = 112;
                        break;
                    case 3:
                        mask = 118;
                        break;
                    case 4:
                        mask = 106;
                        break;
                    case 5:
                        mask = 50;
                        break;
                    default:
                        mask = 92;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < length) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            length = data.length();
            chunkLength = 41;
            position = -1;
            key = 15;
            lastPart = true;
        }
        strings = decoded;
    }
}
