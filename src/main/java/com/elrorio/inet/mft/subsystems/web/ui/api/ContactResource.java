package com.elrorio.inet.mft.subsystems.web.ui.api;

import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestData;
import com.elrorio.inet.mft.subsystems.web.operation.contact.AddContactInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.contact.ContactData;
import com.elrorio.inet.mft.subsystems.web.operation.contact.ContactInfo;
import com.elrorio.inet.mft.subsystems.web.operation.contact.DeleteContactInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.contact.EditContactInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.contact.GetContactInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.contact.ListContactsInteractor;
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
import javax.ws.rs.GET;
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
@Api(tags = {"domain", "contacts"}, description = "Domain contacts operations")
public class ContactResource extends AbstractResource {

    private static final String locationTemplate;

    // Decodes the obfuscated constant when the class is loaded.
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        int remaining = length;
        char[] buffer = chars;
        int key = 50;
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
                            mask = 68;
                            break;
                        case 1:
                            mask = 45;
                            break;
                        case 2:
                            mask = 16;
                            break;
                        case 3:
                            mask = 5;
                            break;
                        case 4:
                            mask = 110;
                            break;
                        case 5:
                            mask = 49;
                            break;
                        default:
                            mask = 75;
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

    public ContactResource(@Context OperationContext context,
                           @Context HttpServletRequest request) {
        super(context, request);
    }

    @GET
    @ApiOperation(
            value = "Get contacts",
            notes = "Obtains domain contacts.",
            nickname = "list-contacts"
    )
    @ApiResponses({
            @ApiResponse(code = 200, message = "Domain contacts", response = Page.class),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public Page<ContactInfo> list(@BeanParam PageRequestData requestData) throws Exception {
        assertAuthenticated();
        return execute(requestData, new ListContactsInteractor());
    }

    @GET
    @Path("/{id}")
    @ApiOperation(
            value = "Get contact",
            notes = "Obtains the domain contact.",
            nickname = "get-contact"
    )
    @ApiResponses({
            @ApiResponse(code = 200, message = "Domain contact", response = ContactData.class),
            @ApiResponse(code = 404, message = "Contact not exists"),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    @VersionParam
    public ContactData get(@PathParam("id") @ApiParam(value = "Contact id", required = true) String requestData) throws Exception {
        assertAuthenticated();
        return execute(requestData, new GetContactInteractor());
    }

    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(
            value = "Create contact",
            notes = "Creates domain contact.",
            nickname = "add-contact"
    )
    @ApiResponses({
            @ApiResponse(code = 201, message = "Created contact", response = ContactInfo.class),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public Response create(@ApiParam(value = "Contact data", required = true) ContactData requestData,
                           @Context UriInfo uriInfo) throws Exception {
        assertAuthenticated();

        ContactInfo contact = execute(requestData, new AddContactInteractor());
        return Response.created(locationOf(contact, uriInfo)).entity(contact).build();
    }

    @PUT
    @Path("/{id}")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(
            value = "Update contact",
            notes = "Updates domain contact.",
            nickname = "update-contact"
    )
    @ApiResponses({
            @ApiResponse(code = 200, message = "Update domain contact", response = ContactInfo.class),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public ContactInfo update(@PathParam("id") @ApiParam(value = "Contact ID", required = true) String id,
                              @ApiParam(value = "Contact data", required = true) @VersionParam ContactData requestData) throws Exception {
        assertAuthenticated();

        requestData.setId(id);
        return execute(requestData, new EditContactInteractor());
    }

    @DELETE
    @Path("/{id}")
    @ApiOperation(
            value = "Delete contact",
            notes = "Deletes domain contact.",
            nickname = "delete-contact"
    )
    @ApiResponses({
            @ApiResponse(code = 204, message = "Deleted successfully"),
            @ApiResponse(code = 400, message = "Bad parameters"),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public void delete(@PathParam("id") @ApiParam(value = "Contact ID", required = true) String id) throws Exception {
        assertAuthenticated();
        execute(id, new DeleteContactInteractor());
    }

    private URI locationOf(ContactInfo contact, UriInfo uriInfo) {
        return uriInfo.getRequestUriBuilder().path(getClass(), locationTemplate).build(contact.id);
    }
}
