package com.elrorio.inet.mft.subsystems.management.web.rest.actioncenter;

import com.elrorio.inet.mft.subsystems.management.web.Resources;
import com.elrorio.inet.mft.subsystems.management.web.rest.AbstractResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mftserver.operation.KeySuccessFactorData;
import com.elrorio.inet.mftserver.operation.KeySuccessFactorSummary;
import com.elrorio.util.Parameters;
import com.elrorio.util.Timing;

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
import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.glassfish.jersey.server.mvc.Viewable;

/**
 * Key success factors handling resource.
 */
@Produces("application/json")
@Tags({
        @Tag(name = "Server"),
        @Tag(name = "Server | Action Center")
})
public class ActionCenterResource extends AbstractResource {

    private static final String[] labels;

    public ActionCenterResource(ServletContext servletContext, HttpServletRequest httpServletRequest) {
        super(servletContext, httpServletRequest);
    }

    @GET
    @Produces("application/json")
    @Operation(
            summary = "List KSF's",
            description = "Obtains server key success factors list.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "KSF list"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    @Path("/ksfs")
    public List<KeySuccessFactorSummary> list() throws RestOperationException {
        assertAuthenticated();

        try {
            return session().keySuccessFactors();
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @DELETE
    @Operation(
            summary = "Delete KSF's",
            description = "Deletes all key success factors.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Deleted successfully"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    @Path("/ksfs")
    public Response.ResponseBuilder deleteAll() throws RestOperationException {
        assertAuthenticated();

        try {
            session().deleteKeySuccessFactors();

            return Response.ok();
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @GET
    @Produces("application/json")
    @Path("/ksf/{id}")
    @Operation(
            summary = "Get KSF summary",
            description = "Obtains summary information on KSF.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "AS2 Message record"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    public Response get(@PathParam("id") @Parameter(description = "KSF ID", required = true) String id,
                        @QueryParam("pretty-print") @DefaultValue("false") boolean prettyPrint,
                        @Context Resources resources) throws RestOperationException {
        assertAuthenticated();
        Parameters[] markers = Resources.getParameters();
        assertRequestValid(id);

        Response response;
        try {
            KeySuccessFactorData keySuccessFactorData = session().keySuccessFactor(id);

            try {
                response = Response.ok()
                        .entity(prettyPrint ? prettyPrintOf(keySuccessFactorData, resources) : keySuccessFactorData)
                        .build();
            } catch (Exception e) {
                throw passThrough(e);
            }
        } catch (Exception e) {
            throw wrap(e);
        }
        if (markers == null) {
            Parameters.setMarkers(new String[4]);
        }
        return response;
    }

    @PUT
    @Operation(
            summary = "Add KSF",
            description = "Adds key success factor.",
            responses = {
                    @ApiResponse(responseCode = "201", description = "Added successfully"),
                    @ApiResponse(responseCode = "400", description = "Bad parameters"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    @Path("/ksf")
    public Response update(KeySuccessFactorData keySuccessFactorData, @Context UriInfo uriInfo) throws RestOperationException {
        assertAuthenticated();
        Resources.getParameters();
        assertRequestValid(keySuccessFactorData);

        Response response;
        try {
            session().addKeySuccessFactor(keySuccessFactorData);

            response = Response.created(locationOf(keySuccessFactorData, uriInfo)).build();
        } catch (Exception e) {
            throw wrap(e);
        }
        if (Parameters.markers() == null) {
            Resources.setParameters(new Parameters[2]);
        }
        return response;
    }

    @DELETE
    @Operation(
            summary = "Resolve KSF",
            description = "Resolves key success factor.",
            responses = {
                    @ApiResponse(responseCode = "204", description = "Resolved successfully"),
                    @ApiResponse(responseCode = "400", description = "Bad parameters"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    @Path("/ksf/{id}")
    public void resolve(@PathParam("id") @Parameter(description = "KSF ID", required = true) String id)
            throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(id);

        try {
            session().resolveKeySuccessFactor(id);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    private URI locationOf(KeySuccessFactorData keySuccessFactorData, UriInfo uriInfo) {
        return uriInfo.getRequestUriBuilder()
                .path(getClass(), labels[2])
                .build(keySuccessFactorData.id);
    }

    private Viewable prettyPrintOf(KeySuccessFactorData keySuccessFactorData, Resources resources) {
        Map<String, Object> model = new HashMap<>(2);
        model.put(labels[1], keySuccessFactorData);
        model.put(labels[3], resources);

        return new Viewable(labels[0], model);
    }

    private static Exception passThrough(Exception e) {
        return e;
    }

    static {
        String[] decoded = new String[4];
        int count = 0;

        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '*';

        int offset = -1;
        outer:
        while (true) {
            int key = 58;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int seed = key;
                boolean checkEnd = charCount > 1;

                while (true) {
                    if (checkEnd) {
                        if (charCount <= position) {
                            String value = new String(chars).intern();
                            switch (currentStage) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        break;
                                    }
                                    labels = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\u0003';
                                    offset = -1;
                                    break;
                            }
                            key = 109;
                            offset++;
                            chunk = encoded.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }
                        checkEnd = false;
                        continue;
                    }

                    int xorKey = seed;
                    char[] target = chars;
                    int targetIndex = position;
                    while (true) {
                        char current = target[targetIndex];
                        int mask;
                        switch (position % 7) {
                            case 0:
                                mask = 84;
                                break;
                            case 1:
                                mask = 61;
                                break;
                            case 2:
                                mask = 12;
                                break;
                            case 3:
                                mask = 20;
                                break;
                            case 4:
                                mask = 124;
                                break;
                            case 5:
                                mask = 71;
                                break;
                            default:
                                mask = 97;
                                break;
                        }
                        target[targetIndex] = (char) (current ^ (xorKey ^ mask));
                        position++;
                        if (seed != 0) {
                            checkEnd = true;
                            break;
                        }
                        xorKey = seed;
                        target = chars;
                        targetIndex = seed;
                    }
                }
            }
        }
    }
}
