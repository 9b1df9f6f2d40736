package com.elrorio.inet.mft.subsystems.web.ui.api;

import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.subsystems.DropZoneUris;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestData;
import com.elrorio.inet.mft.subsystems.web.operation.dropzone.AddDropZoneInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.dropzone.DeleteDropZoneInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.dropzone.DropZoneData;
import com.elrorio.inet.mft.subsystems.web.operation.dropzone.DropZoneInfo;
import com.elrorio.inet.mft.subsystems.web.operation.dropzone.EditDropZoneInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.dropzone.GetDropZoneInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.dropzone.ListDropZonesInteractor;
import com.elrorio.inet.mft.subsystems.web.ui.core.VersionParam;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.net.URI;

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
@Api(tags = {"domain", "drop-zones"}, description = "Domain drop zones operations")
public class DropZoneResource extends AbstractResource {

    private final UriInfo uriInfo;
    private static final String locationTemplate;

    // Decodes the obfuscated constant when the class is loaded.
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        int remaining = length;
        char[] buffer = chars;
        int key = 121;
        int state;
        if (length <= 1) {
            state = 0;
        } else {
            state = 1;
        }
        while (true) {
            if (state == 0) {
                int currentKey = key;
                char[] target = buffer;
                int position = index;
                while (true) {
                    char[] output = target;
                    int outputPosition = position;
                    int outputKey = currentKey;
                    char c = target[position];
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 102;
                            break;
                        case 1:
                            mask = 87;
                            break;
                        case 2:
                            mask = 67;
                            break;
                        case 3:
                            mask = 11;
                            break;
                        case 4:
                            mask = 123;
                            break;
                        case 5:
                            mask = 62;
                            break;
                        default:
                            mask = 57;
                            break;
                    }
                    output[outputPosition] = (char) (c ^ (outputKey ^ mask));
                    index++;
                    if (key != 0) {
                        break;
                    }
                    currentKey = key;
                    target = buffer;
                    position = key;
                }
                state = 1;
                continue;
            }
            int end = remaining;
            char[] target = buffer;
            int position = key;
            remaining = end;
            if (end <= index) {
                String decoded = new String(buffer).intern();
                int last = remaining;
                locationTemplate = decoded;
                break;
            }
            state = 0;
        }
    }

    public DropZoneResource(@Context OperationContext context, @Context HttpServletRequest request, @Context UriInfo uriInfo) {
        super(context, request);
        this.uriInfo = uriInfo;
    }

    @GET
    @ApiOperation(
            value = "Get drop zones",
            notes = "Obtains domain drop zones.",
            nickname = "list-drop-zones"
    )
    @ApiResponses({
            @ApiResponse(code = 200, message = "Domain drop zones", response = Page.class),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public Page<DropZoneInfo> list(@MatrixParam("owned") @DefaultValue("false") boolean owned,
                                   @BeanParam PageRequestData requestData) throws Exception {
        assertAuthenticated();
        return execute(requestData, new ListDropZonesInteractor(owned, dropZoneBaseUri()));
    }

    @GET
    @Path("/{zone-name}")
    @ApiOperation(
            value = "Get drop zone",
            notes = "Obtains the domain drop zone.",
            nickname = "get-drop-zone"
    )
    @ApiResponses({
            @ApiResponse(code = 200, message = "Domain drop zone", response = DropZoneData.class),
            @ApiResponse(code = 404, message = "Drop zone not exists"),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    @VersionParam
    public DropZoneData get(@PathParam("zone-name") @ApiParam(value = "Zone name", required = true) String zoneName) throws Exception {
        assertAuthenticated();
        return execute(zoneName, new GetDropZoneInteractor(dropZoneBaseUri()));
    }

    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(
            value = "Create drop zone",
            notes = "Creates domain drop zone.",
            nickname = "add-drop-zone"
    )
    @ApiResponses({
            @ApiResponse(code = 201, message = "Created drop zone", response = DropZoneInfo.class),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public Response create(@ApiParam(value = "Drop zone data", required = true) DropZoneData request) throws Exception {
        assertAuthenticated();
        DropZoneInfo dropZone = execute(request, new AddDropZoneInteractor(dropZoneBaseUri()));
        return Response.created(locationOf(dropZone)).entity(dropZone).build();
    }

    @PUT
    @Path("/{zone-name}")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(
            value = "Update drop zone",
            notes = "Updates domain drop zone.",
            nickname = "update-drop-zone"
    )
    @ApiResponses({
            @ApiResponse(code = 200, message = "Updated drop zone", response = DropZoneInfo.class),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public DropZoneInfo update(@PathParam("zone-name") @ApiParam("Drop zone name") String zoneName,
                               @ApiParam(value = "Drop zone data", required = true) @VersionParam DropZoneData request) throws Exception {
        assertAuthenticated();
        request.name = zoneName;
        return execute(request, new EditDropZoneInteractor(dropZoneBaseUri()));
    }

    @DELETE
    @Path("/{zone-name}")
    @ApiOperation(
            value = "Delete drop zone",
            notes = "Deletes domain drop zone.",
            nickname = "delete-drop-zone"
    )
    @ApiResponses({
            @ApiResponse(code = 204, message = "Deleted successfully"),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public void delete(@PathParam("zone-name") @ApiParam(value = "Zone name", required = true) String zoneName) throws Exception {
        assertAuthenticated();
        DropZoneData requestData = new DropZoneData();
        requestData.name = zoneName;
        execute(requestData, new DeleteDropZoneInteractor());
    }

    @POST
    @Path("/{zone-name}/uri")
    @Produces(MediaType.TEXT_PLAIN)
    @ApiOperation(
            value = "Drop zone URI",
            notes = "Generates domain drop zone URI.")
    @ApiResponses({
            @ApiResponse(code = 200, message = "Drop zone URI", response = String.class),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public Response zoneUriFor(@PathParam("zone-name") @ApiParam(value = "Zone name", required = true) String zoneName) throws Exception {
        assertAuthenticated();
        assertRequestValid(zoneName);
        URI uri = dropZoneBaseUri().resolve(DropZoneUris.uriFor(domainName, zoneName));
        return Response.ok().entity(uri.toASCIIString()).build();
    }

    private URI locationOf(DropZoneInfo dropZone) {
        return uriInfo.getRequestUriBuilder().path(getClass(), locationTemplate).build(dropZone.name);
    }

    private URI dropZoneBaseUri() {
        return uriInfo.getBaseUri().resolve("/");
    }
}
