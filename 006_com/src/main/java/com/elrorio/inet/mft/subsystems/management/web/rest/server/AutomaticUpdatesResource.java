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
import com.elrorio.inet.mftserver.operation.FileSystemSession;
import com.elrorio.inet.mftserver.operation.ServerUpdateServiceConfiguration;
import com.elrorio.util.Clock2;
import com.elrorio.util.NamedThreadFactory2;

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

@Tags({
        @Tag(name = "Server"),
        @Tag(name = "Server | Updates"),
})
public class AutomaticUpdatesResource extends AbstractResource {

    private static final String[] resourceStrings;

    // the strings are kept encoded in two blocks and decoded once when the class is loaded
    static {
        String[] strings = new String[8];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '+';
        int offset = -1;
        int key = 57;
        boolean lastBlock = false;
        while (true) {
            offset++;
            strings[count++] = decode(encoded.substring(offset, offset + chunkLength), key);
            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u0013';
            offset = -1;
            key = 49;
            lastBlock = true;
        }
        resourceStrings = strings;
    }

    public AutomaticUpdatesResource(ServletContext context, HttpServletRequest request) {
        super(context, request);
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(summary = "Check update",
            description = "Check for application updates.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Application updates"),
                    @ApiResponse(responseCode = "500", description = "Internal server error"),
            })
    public ApplicationUpdateCheckResult checkForUpdate() throws RestOperationException {
        assertAuthenticated();
        try {
            return session().checkForApplicationUpdate();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/summary")
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(summary = "Get update summary",
            description = "Obtains automatic application update service summary.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Update summary"),
                    @ApiResponse(responseCode = "500", description = "Internal server error"),
            })
    public Response summary(@Context Resources resources) throws RestOperationException {
        assertAuthenticated();
        try {
            Long lastUpdate = session().getUpdateServiceSummary().getLastUpdateDate();
            return Response
                    .ok()
                    .entity(Collections.singletonMap(resourceStrings[1], lastUpdate != null ? lastUpdate : null))
                    .build();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/logs")
    @Produces(MediaType.TEXT_PLAIN)
    @CacheControl(noStore = true, mustRevalidate = true)
    @Operation(summary = "Get update service logs",
            description = "Obtains automatic application update service logs.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Update logs"),
                    @ApiResponse(responseCode = "500", description = "Internal server error"),
            })
    public Response updateHistory(@Context Resources resources) throws RestOperationException {
        assertAuthenticated();
        try {
            ApplicationUpdateLog updateLog = session().getApplicationUpdateLog();
            Long lastModified = updateLog.creationDate != null ? updateLog.creationDate : Clock2.currentTime();

            return Response
                    .ok()
                    .header(resourceStrings[7], new Date())
                    .lastModified(new Date(lastModified))
                    .tag(new EntityTag(Long.toString(lastModified), true))
                    .entity((StreamingOutput) (os) -> {
                        try {
                            Files.copy(Paths.get(updateLog.filePath), os);
                        } catch (IOException e) {
                            logError(e);
                            throw new RestOperationException(ErrorCode.NOT_FOUND, resources.getString(resourceStrings[2]), "");
                        }
                    })
                    .build();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/download")
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(summary = "Get update download state ",
            description = "Gets application update download state.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Update download state"),
                    @ApiResponse(responseCode = "500", description = "Internal server error"),
            })
    public Response updateDownloadState(@Context Resources resources) throws RestOperationException {
        assertAuthenticated();
        try {
            Object result = SessionParameter.UPDATE_DOWNLOAD_STATE.of(request.getSession());
            if (result instanceof Throwable) {
                throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(resourceStrings[3]), ((Throwable) result).getMessage());
            }
            return Response.ok().entity(result).build();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/download")
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(summary = "Download update",
            description = "Start download application update.",
            responses = {
                    @ApiResponse(responseCode = "202", description = "Download started successfully"),
                    @ApiResponse(responseCode = "400", description = "Bad parameters"),
                    @ApiResponse(responseCode = "500", description = "Internal server error"),
            })
    public Response downloadUpdate(@Context UriInfo uriInfo) throws RestOperationException {
        assertAuthenticated();
        try {
            FileSystemSession session = session();
            HttpSession httpSession = request.getSession();
            ApplicationUpdateDownloadState state = new ApplicationUpdateDownloadState();
            SessionParameter.UPDATE_DOWNLOAD_STATE.set(httpSession, state);
            NamedThreadFactory2.daemonFactory(resourceStrings[4])
                    .newThread(() -> {
                        try {
                            session.downloadApplicationUpdate(state);
                        } catch (Throwable e) {
                            SessionParameter.UPDATE_DOWNLOAD_STATE.set(httpSession, e);
                        }
                    })
                    .start();
            return Response
                    .accepted(state)
                    .location(uriInfo
                            .getRequestUriBuilder()
                            .path(this.getClass(), resourceStrings[6])
                            .build())
                    .build();
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/download/cancel")
    @Operation(summary = "Cancel download update",
            description = "Cancel download application update.",
            responses = {
                    @ApiResponse(responseCode = "204", description = "Cancelled successfully"),
                    @ApiResponse(responseCode = "500", description = "Internal server error"),
            })
    public Response cancelDownloadUpdate() throws RestOperationException {
        assertAuthenticated();
        try {
            session().cancelApplicationUpdateDownload();
            SessionParameter.UPDATE_DOWNLOAD_STATE.clear(request.getSession());
            return Response.noContent().build();
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/update/start")
    @Operation(summary = "Start application update",
            description = "Start application update operation.",
            responses = {
                    @ApiResponse(responseCode = "202", description = "Started successfully"),
                    @ApiResponse(responseCode = "500", description = "Internal server error"),
            })
    public Response startAppUpdate() throws RestOperationException {
        assertAuthenticated();
        try {
            session().startApplicationUpdate();
            return Response.ok().build();
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/config")
    @Versioned
    @Operation(summary = "Get update service configuration",
            description = "Obtains application automatic update service configuration.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Server update service configuration"),
                    @ApiResponse(responseCode = "500", description = "Internal server error"),
            })
    public ServerUpdateServiceConfiguration config() throws RestOperationException {
        assertAuthenticated();
        try {
            return session().getUpdateServiceConfiguration();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @PUT
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/config")
    @Versioned
    @Operation(summary = "Set update service configuration",
            description = "Update application automatic update service configuration.",
            responses = {
                    @ApiResponse(responseCode = "204", description = "Updated successfully"),
                    @ApiResponse(responseCode = "500", description = "Internal server error"),
            })
    public ServerUpdateServiceConfiguration config(@Versioned ServerUpdateServiceConfiguration entity) throws RestOperationException {
        assertAuthenticated();
        try {
            return session().setUpdateServiceConfiguration(entity);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/config/test")
    @Operation(summary = "Test update service parameters",
            description = "Test application automatic updates configuration.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Test result"),
            })
    public TestResult testParameters(ServerUpdateServiceConfiguration entity,
                                     @Context Resources resources) throws RestOperationException {
        assertAuthenticated();
        try {
            session().testUpdateServiceConfiguration(entity);
            return TestResult.success(resources.getString(resourceStrings[0]));
        } catch (Throwable e) {
            return TestResult.error(resources.getString(resourceStrings[5], e.getMessage()));
        }
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 96;
                    break;
                case 1:
                    mask = 18;
                    break;
                case 2:
                    mask = 76;
                    break;
                case 3:
                    mask = 75;
                    break;
                case 4:
                    mask = 102;
                    break;
                case 5:
                    mask = 69;
                    break;
                default:
                    mask = 44;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
