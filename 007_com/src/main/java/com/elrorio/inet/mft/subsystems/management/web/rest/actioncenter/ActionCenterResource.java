package com.elrorio.inet.mft.subsystems.management.web.rest.actioncenter;

import com.elrorio.inet.mft.subsystems.management.web.Resources;
import com.elrorio.inet.mft.subsystems.management.web.rest.AbstractResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mftserver.operation.KeySuccessFactorData;
import com.elrorio.inet.mftserver.operation.KeySuccessFactorSummary;
import com.elrorio.util.Parameters;
import com.elrorio.util.TimeUtil;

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
@Tags({
    @Tag(name = "Server"),
    @Tag(name = "Server | Action Center")
})
public class ActionCenterResource extends AbstractResource {

    public ActionCenterResource(ServletContext servletContext, HttpServletRequest request) {
        super(servletContext, request);
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/ksfs")
    @Operation(summary = "List KSF's",
               description = "Obtains server key success factors list.",
               responses = {
                   @ApiResponse(responseCode = "200", description = "KSF list"),
                   @ApiResponse(responseCode = "500", description = "Internal server error")
               }
    )
    public List<KeySuccessFactorSummary> list() throws RestOperationException {
        assertAuthenticated();
        try {
            return session().getKeySuccessFactors();
        } catch ( Exception e ) {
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
            }
    )
    public Response.ResponseBuilder deleteAll() throws RestOperationException {
        assertAuthenticated();
        try {
            session().deleteKeySuccessFactors();
            return Response.ok();
        } catch ( Exception e ) {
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
               }
    )
    public Response get(@PathParam("id") @Parameter(description = "KSF ID", required = true) String id,
                        @QueryParam("pretty-print") @DefaultValue("false") boolean prettyPrint,
                        @Context Resources resources) throws RestOperationException {
        assertAuthenticated();
        Parameters[] parameters = TimeUtil.getParameters();
        assertRequestValid(id);
        Response response;
        try {
            KeySuccessFactorData ksf = session().getKeySuccessFactor(id);
            response = Response.ok(prettyPrint ? prettyPrintOf(ksf, resources) : ksf).build();
        } catch ( Exception e ) {
            throw wrap(e);
        }
        if (parameters != null) {
            Parameters.setEnabled(!Parameters.isActive());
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
               }
    )
    public Response update(KeySuccessFactorData keySuccessFactorData, @Context UriInfo uriInfo) throws RestOperationException {
        assertAuthenticated();
        TimeUtil.getParameters();
        assertRequestValid(keySuccessFactorData);
        Response response;
        try {
            session().addKeySuccessFactor(keySuccessFactorData);
            response = Response.created(locationOf(keySuccessFactorData, uriInfo)).build();
        } catch (Exception e) {
            throw wrap(e);
        }
        if (Parameters.isEnabled()) {
            TimeUtil.setParameters(new Parameters[4]);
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
               }
    )
    public void resolve(@PathParam("id") @Parameter(description = "KSF ID", required = true) String id) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(id);
        try {
            session().resolveKeySuccessFactor(id);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    private URI locationOf(KeySuccessFactorData data, UriInfo uriInfo) {
        return uriInfo.getRequestUriBuilder().path(getClass(), lookupStrings[1]).build(data.id);
    }

    private Viewable prettyPrintOf(KeySuccessFactorData keySuccessFactorData, Resources resources) {
        Map<String, Object> properties = new HashMap<>(2);

        properties.put(lookupStrings[0], keySuccessFactorData);
        properties.put(lookupStrings[2], resources);

        return new Viewable(lookupStrings[3], properties);
    }

    private static final String[] lookupStrings;
    static {
        // two encoded inputs, each split into length-prefixed segments and xor-decoded
        final String[] result = new String[4];
        int count = 0;
        String input = "";
        char indexOfInput = 7;
        int key = 10;
        int index = -1;
        boolean lastInput = false;
        while (true) {
            StringBuilder buffer = new StringBuilder(input.substring(++index, index + indexOfInput));
            int j = 0;
            do {
                char tmp = buffer.charAt(j);
                switch (j % 7) {
                    case 0: {
                        tmp ^= key ^ 51;
                        break;
                    }
                    case 1: {
                        tmp ^= key ^ 45;
                        break;
                    }
                    case 2: {
                        tmp ^= key ^ 98;
                        break;
                    }
                    case 3: {
                        tmp ^= key ^ 43;
                        break;
                    }
                    case 4: {
                        tmp ^= key ^ 31;
                        break;
                    }
                    case 5: {
                        tmp ^= key ^ 43;
                        break;
                    }
                    default: {
                        tmp ^= key ^ 90;
                        break;
                    }
                }
                buffer.setCharAt(j, tmp);
            } while (++j < buffer.length());
            result[count++] = buffer.toString().intern();
            index += indexOfInput;
            if (index < input.length()) {
                indexOfInput = input.charAt(index);
                continue;
            }
            if (lastInput) {
                break;
            }
            lastInput = true;
            input = "";
            indexOfInput = 9;
            key = 77;
            index = -1;
        }
        lookupStrings = result;
    }
}
