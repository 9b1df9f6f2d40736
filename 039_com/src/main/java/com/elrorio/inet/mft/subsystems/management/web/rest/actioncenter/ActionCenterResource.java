package com.elrorio.inet.mft.subsystems.management.web.rest.actioncenter;

import com.elrorio.inet.mft.subsystems.management.web.Resources;
import com.elrorio.inet.mft.subsystems.management.web.rest.AbstractResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.workflow.actions.AbstractRemoteAction;
import com.elrorio.inet.mftserver.operation.KeySuccessFactorData;
import com.elrorio.inet.mftserver.operation.KeySuccessFactorSummary;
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
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.glassfish.jersey.server.mvc.Viewable;

@Produces("application/json")
@Tags({@Tag(name = "server"), @Tag(name = "action-center")})
public class ActionCenterResource extends AbstractResource {

    private static final String[] STRINGS;

    static {
        String[] strings = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0007';
        int position = -1;
        int key = 78;
        boolean secondPart = false;
        // decodes the packed texts chunk by chunk
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 118;
                        break;
                    case 1:
                        mask = 28;
                        break;
                    case 2:
                        mask = 73;
                        break;
                    case 3:
                        mask = 21;
                        break;
                    case 4:
                        mask = 46;
                        break;
                    case 5:
                        mask = 26;
                        break;
                    default:
                        mask = 66;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '*';
            position = -1;
            key = 30;
            secondPart = true;
        }
        STRINGS = strings;
    }

    public ActionCenterResource(ServletContext servletContext, HttpServletRequest servletRequest) {
        super(servletContext, servletRequest);
    }

    @GET
    @Produces("application/json")
    @Path("/ksfs")
    @Operation(
            summary = "List KSF's", description = "Obtains server key success factors list.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "KSF list"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")}
    )
    public List<KeySuccessFactorSummary> list() throws RestOperationException {
        assertAuthenticated();
        try {
            return session().keySuccessFactors();
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @DELETE
    @Path("/ksfs")
    @Operation(
            summary = "Delete KSF's", description = "Deletes all key success factors.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Deleted successfully"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")}
    )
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
    @Produces("application/json")
    @Operation(
            summary = "Get KSF summary", description = "Obtains summary information on KSF.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "AS2 Message record"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")}
    )
    public Response get(
            @PathParam("id") @Parameter(description = "KSF ID", required = true) String id,
            @QueryParam("pretty-print") @DefaultValue("false") boolean prettyPrint,
            @Context Resources resources
    ) throws RestOperationException {
        assertAuthenticated();
        String flag = AbstractRemoteAction.getFlag();
        assertRequestValid(id);
        Response response;
        try {
            KeySuccessFactorData data = session().keySuccessFactor(id);
            Object entity = prettyPrint ? prettyPrintOf(data, resources) : data;
            response = Response.ok().entity(entity).build();
        } catch (Exception e) {
            throw wrap(e);
        }
        if (flag == null) {
            Parameters.setFlag("");
        }
        return response;
    }

    @PUT
    @Path("/ksf")
    @Operation(
            summary = "Add KSF", description = "Adds key success factor.",
            responses = {
                    @ApiResponse(responseCode = "204", description = "Added successfully"),
                    @ApiResponse(responseCode = "400", description = "Bad parameters"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")}
    )
    public Response update(KeySuccessFactorData data, @Context UriInfo uriInfo) throws RestOperationException {
        assertAuthenticated();
        AbstractRemoteAction.getFlag();
        assertRequestValid(data);
        Response response;
        try {
            session().addKeySuccessFactor(data);
            response = Response.created(locationOf(data, uriInfo)).build();
        } catch (Exception e) {
            throw wrap(e);
        }
        if (Parameters.getFlag() == null) {
            AbstractRemoteAction.setFlag("");
        }
        return response;
    }

    @DELETE
    @Path("/ksf/{id}")
    @Operation(
            summary = "Resolve KSF", description = "Resolves key success factor.",
            responses = {
                    @ApiResponse(responseCode = "204", description = "Resolved successfully"),
                    @ApiResponse(responseCode = "400", description = "Bad parameters"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")}
    )
    public void resolve(@PathParam("id") @Parameter(description = "KSF ID", required = true) String id)
            throws RestOperationException
    {
        assertAuthenticated();
        assertRequestValid(id);
        try {
            session().resolveKeySuccessFactor(id);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    private URI locationOf(KeySuccessFactorData data, UriInfo uriInfo) {
        return uriInfo.getRequestUriBuilder().path(getClass(), STRINGS[3]).build(data.id);
    }

    private Viewable prettyPrintOf(KeySuccessFactorData data, Resources resources) {
        Map<String, Object> model = new HashMap<>(2);
        model.put(STRINGS[0], data);
        model.put(STRINGS[1], resources);
        return new Viewable(STRINGS[2], model);
    }

}
