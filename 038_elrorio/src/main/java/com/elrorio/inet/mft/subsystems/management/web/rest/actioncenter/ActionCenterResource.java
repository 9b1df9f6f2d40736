package com.elrorio.inet.mft.subsystems.management.web.rest.actioncenter;

import com.elrorio.inet.mft.subsystems.management.web.Resources;
import com.elrorio.inet.mft.subsystems.management.web.rest.AbstractResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.management.web.rest.SessionParameter;
import com.elrorio.inet.mftserver.operation.KeySuccessFactorData;
import com.elrorio.inet.mftserver.operation.KeySuccessFactorSummary;
import com.elrorio.inet.mftserver.operation.OperationSession;
import com.elrorio.inet.mftserver.operation.UpdateDownloadState;
import com.elrorio.util.ExecutionState;
import com.elrorio.util.Parameters;
import com.elrorio.util.ThreadFactories;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;
import io.swagger.v3.oas.annotations.tags.Tags;

import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.glassfish.jersey.server.mvc.Viewable;

@Produces("application/json")
@Tags({
        @Tag(name = "server"),
        @Tag(name = "action-center")
})
public class ActionCenterResource extends AbstractResource {

    public ActionCenterResource(ServletContext servletContext, HttpServletRequest request) {
        super(servletContext, request);
    }

    @Path("/ksfs")
    @GET
    @Produces("application/json")
    @Operation(summary = "List KSF's", description = "Obtains server key success factors list.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "KSF list"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public List<KeySuccessFactorSummary> list() throws RestOperationException {
        assertAuthenticated();
        try {
            return session().listKeySuccessFactors();
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Path("/ksfs")
    @DELETE
    @Operation(summary = "Delete KSF's", description = "Deletes all key success factors.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Deleted successfully"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public Response.ResponseBuilder deleteAll() throws RestOperationException {
        assertAuthenticated();
        try {
            session().deleteKeySuccessFactors();
            return Response.ok();
        } catch (Exception e) {
            throw wrap(e);
        }
    }


    @Path("/ksf/{id}")
    @GET
    @Produces("application/json")
    @Operation(summary = "Get KSF summary", description = "Obtains summary information on KSF.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "AS2 Message record"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public Response get(
            @PathParam("id")
            @Parameter(description = "KSF ID", required = true)
            String id,
            @QueryParam("pretty-print")
            @DefaultValue("false")
            boolean prettyPrint,
            @Context
            Resources resources
    ) throws RestOperationException {
        assertAuthenticated();
        int state = ExecutionState.current();
        assertRequestValid(id);

        Response response;
        try {
            KeySuccessFactorData data = session().getKeySuccessFactor(id);
            response = Response
                    .ok()
                    .entity(prettyPrint ? prettyPrintOf(data, resources) : data)
                    .build();
        } catch (Exception e) {
            throw wrap(e);
        }
        if (Parameters.state() == 0) {
            state++;
            ExecutionState.set(state);
        }
        return response;
    }

    @Path("/ksf")
    @PUT
    @Operation(summary = "Add KSF", description = "Adds key success factor.",
            responses = {
                    @ApiResponse(responseCode = "201", description = "Added successfully"),
                    @ApiResponse(responseCode = "400", description = "Bad parameters"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public Response update(KeySuccessFactorData data, @Context UriInfo uriInfo) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(data);
        try {
            session().addKeySuccessFactor(data);
            return Response.created(locationOf(data, uriInfo)).build();
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @DELETE
    @Path("/ksf/{id}")
    @Operation(summary = "Resolve KSF", description = "Resolves key success factor.",
            responses = {
                    @ApiResponse(responseCode = "204", description = "Resolved successfully"),
                    @ApiResponse(responseCode = "400", description = "Bad parameters"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public void resolve(
            @PathParam("id")
            @Parameter(description = "KSF ID", required = true)
            String id
    ) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(id);
        try {
            session().resolveKeySuccessFactor(id);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/update/download")
    @Operation(summary = "Get update download state ", description = "Gets application update download state.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Update download state"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public Response updateDownloadState() throws RestOperationException {
        assertAuthenticated();
        try {
            Object state = SessionParameter.UPDATE_DOWNLOAD_STATE.of(request.getSession());

            // a failed download stores its error in place of the state
            if (state instanceof Throwable) {
                throw (Throwable) state;
            }

            return Response.ok().entity(state).build();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/update/download")
    @Operation(summary = "Download update", description = "Start download application update.",
            responses = {
                    @ApiResponse(responseCode = "202", description = "Download starteduccessfully"),
                    @ApiResponse(responseCode = "400", description = "Bad parameters"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public Response downloadUpdate(@Context UriInfo uriInfo) throws RestOperationException {
        int flag = ExecutionState.flag();
        assertAuthenticated();

        Response response;
        try {
            OperationSession downloader = session();
            HttpSession session = request.getSession();
            UpdateDownloadState state = new UpdateDownloadState();
            SessionParameter.UPDATE_DOWNLOAD_STATE.set(session, state);

            ThreadFactories.named(decodedStrings[1]).newThread(() -> {
                        try {
                            downloader.downloadUpdate(state);
                        } catch (Throwable e) {
                            SessionParameter.UPDATE_DOWNLOAD_STATE.set(session, e);
                        }
                    }
            ).start();

            response = Response
                    .accepted(state)
                    .location(
                            uriInfo.getRequestUriBuilder().path(getClass(), decodedStrings[2]).build())
                    .build();
        } catch (Exception e) {
            throw wrap(e);
        }
        if (flag != 0) {
            int counter = Parameters.state();
            counter++;
            Parameters.setState(counter);
        }
        return response;
    }

    @POST
    @Path("/update/download/cancel")
    @Operation(summary = "Cancel download update", description = "Cancel download application update.",
            responses = {
                    @ApiResponse(responseCode = "204", description = "Cancelled successfully"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public Response cancelDownloadUpdate() throws RestOperationException {
        assertAuthenticated();
        try {
            session().cancelUpdateDownload();
            SessionParameter.UPDATE_DOWNLOAD_STATE.clear(request.getSession());
            return Response.noContent().build();
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    private URI locationOf(KeySuccessFactorData data, UriInfo uriInfo) {
        return uriInfo.getRequestUriBuilder().path(getClass(), decodedStrings[3]).build(data.id);
    }

    private Viewable prettyPrintOf(KeySuccessFactorData ksf, Resources resources) {
        Map<String, Object> params = new HashMap<>(2);
        params.put(decodedStrings[4], ksf);
        params.put(decodedStrings[5], resources);
        return new Viewable(decodedStrings[0], params);
    }

    private static final String[] decodedStrings;

    // strings are stored XOR-masked as length-prefixed chunks in two segments with different keys
    static {
        int[] mask = {50, 97, 118, 86, 66, 6, 117};
        String[] strings = new String[6];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 42;
        int offset = -1;
        int key = 83;
        boolean lastSegment = false;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int j = 0;
            do {
                chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
            } while (++j < chars.length);
            strings[count++] = new String(chars).intern();
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (lastSegment) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 7;
            offset = -1;
            key = 5;
            lastSegment = true;
        }
        decodedStrings = strings;
    }
}
