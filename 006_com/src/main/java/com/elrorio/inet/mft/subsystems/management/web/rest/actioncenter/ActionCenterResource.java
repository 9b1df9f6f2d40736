package com.elrorio.inet.mft.subsystems.management.web.rest.actioncenter;

import com.elrorio.inet.mft.subsystems.management.web.Resources;
import com.elrorio.inet.mft.subsystems.management.web.rest.AbstractResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mftserver.operation.KeySuccessFactorData;
import com.elrorio.inet.mftserver.operation.KeySuccessFactorSummary;
import com.elrorio.util.Clock2;
import com.elrorio.util.Parameters;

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
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.glassfish.jersey.server.mvc.Viewable;

@Produces(MediaType.APPLICATION_JSON)
@Tags({@Tag(name = "Server"), @Tag(name = "Server | Action Center")})
public class ActionCenterResource extends AbstractResource {

    private static final String[] STRINGS;

    static {
        // decodes the packed string table, first block with key 71, second block with key 12
        String[] strings = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 7;
        int position = -1;
        int key = 71;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 17;
                        break;
                    case 1:
                        mask = 112;
                        break;
                    case 2:
                        mask = 85;
                        break;
                    case 3:
                        mask = 89;
                        break;
                    case 4:
                        mask = 100;
                        break;
                    case 5:
                        mask = 4;
                        break;
                    default:
                        mask = 120;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            segmentLength = 42;
            position = -1;
            key = 12;
            lastBlock = true;
        }
        STRINGS = strings;
    }

    public ActionCenterResource(ServletContext context, HttpServletRequest request) {
        super(context, request);
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/ksfs")
    @Operation(summary = "List KSF's",
               description = "Obtains server key success factors list.",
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

    @DELETE
    @Path("/ksfs")
    @Operation(summary = "Delete KSF's",
               description = "Deletes all key success factors.",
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

    @GET
    @Path("/ksf/{id}")
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(summary = "Get KSF summary",
               description = "Obtains summary information on KSF.",
               responses = {
                   @ApiResponse(responseCode = "200", description = "AS2 Message record"),
                   @ApiResponse(responseCode = "500", description = "Internal server error")
               })
    public Response get(@PathParam("id")
                        @Parameter(description = "KSF ID",
                                   required = true)
                        String id,
                        @QueryParam("pretty-print")
                        @DefaultValue("false")
                        boolean prettyPrint,
                        @Context
                        Resources resources) throws RestOperationException {
        assertAuthenticated();
        boolean flag = Clock2.isFlagSet();
        assertRequestValid(id);
        Response response;
        try {
            KeySuccessFactorData data = session().getKeySuccessFactor(id);
            try {
                response = Response.ok().entity(prettyPrint ? prettyPrintOf(data, resources) : data)
                        .build();
            } catch (Exception e) {
                throw unwrapException(e);
            }
        } catch (Exception e) {
            throw wrap(e);
        }
        if (!flag) {
            Parameters.setFlags(new int[5]);
        }
        return response;
    }

    @PUT
    @Path("/ksf")
    @Operation(summary = "Add KSF",
               description = "Adds key success factor.",
               responses = {
                   @ApiResponse(responseCode = "201", description = "Added successfully"),
                   @ApiResponse(responseCode = "400", description = "Bad parameters"),
                   @ApiResponse(responseCode = "500", description = "Internal server error")
               })
    public Response update(KeySuccessFactorData data,
                           @Context
                           UriInfo info)
            throws RestOperationException {
        assertAuthenticated();
        boolean flag = Clock2.isFlagSet();
        assertRequestValid(data);
        Response response;
        try {
            session().addKeySuccessFactor(data);
            response = Response.created(locationOf(data, info)).build();
        } catch (Exception e) {
            throw wrap(e);
        }
        if (Parameters.getFlags() != null) {
            Clock2.setFlag(!flag);
        }
        return response;
    }

    @DELETE
    @Path("/ksf/{id}")
    @Operation(summary = "Resolve KSF",
               description = "Resolves key success factor.",
               responses = {
                   @ApiResponse(responseCode = "204", description = "Resolved successfully"),
                   @ApiResponse(responseCode = "400", description = "Bad parameters"),
                   @ApiResponse(responseCode = "500", description = "Internal server error")
               })
    public void resolve(@PathParam("id")
                        @Parameter(description = "KSF ID",
                                   required = true)
                        String id)
            throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(id);
        try {
            session().resolveKeySuccessFactor(id);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    private URI locationOf(KeySuccessFactorData data, UriInfo info) {
        return info.getRequestUriBuilder()
                .path(getClass(), STRINGS[3])
                .build(data.id);
    }

    private Viewable prettyPrintOf(final KeySuccessFactorData data, final Resources resources) {
        Map<String, Object> parameters = new HashMap<>(2);
        parameters.put(STRINGS[0], data);
        parameters.put(STRINGS[1], resources);
        return new Viewable(STRINGS[2], parameters);
    }

    private static Exception unwrapException(Exception e) {
        return e;
    }
}
