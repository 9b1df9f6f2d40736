package com.elrorio.inet.mft.subsystems.web.ui.api;

import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestData;
import com.elrorio.inet.mft.subsystems.web.operation.dropzone.AddDropZoneInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.dropzone.DeleteDropZoneInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.dropzone.DropZoneData;
import com.elrorio.inet.mft.subsystems.web.operation.dropzone.DropZoneInfo;
import com.elrorio.inet.mft.subsystems.web.operation.dropzone.EditDropZoneInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.dropzone.GetDropZoneInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.dropzone.GetDropZoneUriInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.dropzone.ListDropZonesInteractor;
import com.elrorio.inet.mft.subsystems.web.ui.core.VersionParam;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;
import io.swagger.v3.oas.annotations.tags.Tags;

import java.net.URI;
import java.util.Collections;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.MatrixParam;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

@Produces(MediaType.APPLICATION_JSON)
@Tags(@Tag(name = "Drop Zones"))
public class DropZoneResource extends AbstractResource {

    private static final String[] zonePaths = new String[]{"", ""};

    private final UriInfo uriInfo;

    public DropZoneResource(@Context OperationContext operationContext, @Context HttpServletRequest httpServletRequest,
                            @Context UriInfo uriInfo) {
        super(operationContext, httpServletRequest);
        this.uriInfo = uriInfo;
    }

    @GET
    @Operation(
        summary = "Get drop zones",
        description = "Obtains domain drop zones.",
        operationId = "list-drop-zones",
        responses = {
            @ApiResponse(responseCode = "200", description = "Domain drop zones"),
            @ApiResponse(responseCode = "500", description = "Internal server error")
        }
    )
    public Page<DropZoneInfo> list(@MatrixParam("owned") @DefaultValue("false") boolean owned,
                                   @BeanParam PageRequestData pageRequestData) throws Exception {
        assertAuthenticated();
        return execute(pageRequestData, new ListDropZonesInteractor(owned, null));
    }

    @GET
    @Path("/{zone-name}")
    @Operation(
        summary = "Get drop zone",
        description = "Obtains the domain drop zone.",
        operationId = "get-drop-zone",
        responses = {
            @ApiResponse(responseCode = "200", description = "Domain drop zone"),
            @ApiResponse(responseCode = "404", description = "Drop zone not exists"),
            @ApiResponse(responseCode = "500", description = "Internal server error")
        }
    )
    @VersionParam
    public DropZoneData get(@PathParam("zone-name") @Parameter(description = "Zone name", required = true) String zoneName) throws Exception {
        assertAuthenticated();
        return execute(zoneName, new GetDropZoneInteractor(null));
    }

    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Operation(
        summary = "Create drop zone",
        description = "Creates domain drop zone.",
        operationId = "add-drop-zone",
        responses = {
            @ApiResponse(
                responseCode = "201",
                description = "Created drop zone",
                content = @Content(schema = @Schema(implementation = DropZoneInfo.class))
            ),
            @ApiResponse(responseCode = "500", description = "Internal server error")
        }
    )
    public Response create(@Parameter(description = "Drop zone data", required = true) DropZoneData dropZoneData) throws Exception {
        assertAuthenticated();
        DropZoneInfo dropZoneInfo = execute(dropZoneData, new AddDropZoneInteractor(dropZoneBaseUri()));
        return Response.created(locationOf(dropZoneInfo)).entity(dropZoneInfo).build();
    }

    @PUT
    @Path("/{zone-name}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Operation(
        summary = "Update drop zone",
        description = "Updates domain drop zone.",
        operationId = "update-drop-zone",
        responses = {
            @ApiResponse(responseCode = "200", description = "Updated drop zone"),
            @ApiResponse(responseCode = "500", description = "Internal server error")
        }
    )
    public DropZoneInfo update(@PathParam("zone-name") @Parameter(description = "Drop zone name") String zoneName,
                               @Parameter(description = "Drop zone data", required = true)
                               @VersionParam DropZoneData dropZoneData) throws Exception {
        assertAuthenticated();
        dropZoneData.name = zoneName;
        return execute(dropZoneData, new EditDropZoneInteractor(dropZoneBaseUri()));
    }

    @DELETE
    @Path("/{zone-name}")
    @Operation(
        summary = "Delete drop zone",
        description = "Deletes domain drop zone.",
        operationId = "delete-drop-zone",
        responses = {
            @ApiResponse(responseCode = "204", description = "Deleted successfully"),
            @ApiResponse(responseCode = "500", description = "Internal server error")
        }
    )
    public void delete(@PathParam("zone-name") @Parameter(description = "Zone name", required = true) String zoneName) throws Exception {
        assertAuthenticated();
        execute(dataFor(zoneName), new DeleteDropZoneInteractor());
    }

    @POST
    @Path("/{zone-name}/link")
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(
        summary = "Drop zone URI",
        description = "Generates domain drop zone URI.",
        responses = {
            @ApiResponse(responseCode = "200", description = "Drop zone URI"),
            @ApiResponse(responseCode = "500", description = "Internal server error")
        }
    )
    public Response zoneUriFor(@PathParam("zone-name") @Parameter(description = "Zone name", required = true) String zoneName,
                               @MatrixParam("owned") @DefaultValue("false") boolean owned, @Context UriInfo uriInfo) throws Exception {
        assertAuthenticated();
        assertRequestValid(zoneName);
        URI uri = execute(dataFor(zoneName), new GetDropZoneUriInteractor(owned, dropZoneBaseUri()));
        return Response.ok().entity(Collections.singletonMap(zonePaths[1], uri.toASCIIString())).build();
    }

    private URI locationOf(DropZoneInfo dropZoneInfo) {
        return uriInfo.getRequestUriBuilder().path(this.getClass(), zonePaths[0]).build(dropZoneInfo.name);
    }

    private DropZoneData dataFor(String zoneName) {
        DropZoneData dropZoneData = new DropZoneData();
        dropZoneData.name = zoneName;
        return dropZoneData;
    }

    private URI dropZoneBaseUri() {
        return uriInfo.getBaseUri().resolve("");
    }
}
