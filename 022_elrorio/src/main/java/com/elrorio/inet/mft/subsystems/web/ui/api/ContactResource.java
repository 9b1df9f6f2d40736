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

    private static final String locationMethod = decode("");

    public ContactResource(@Context OperationContext operationContext, @Context HttpServletRequest request) {
        super(operationContext, request);
    }

    @GET
    @ApiOperation(value = "Get contacts", notes = "Obtains domain contacts.", nickname = "list-contacts")
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "Domain contacts", response = Page.class),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public Page<ContactInfo> list(@BeanParam PageRequestData pageRequestData) throws Exception {
        assertAuthenticated();

        return execute(pageRequestData, new ListContactsInteractor());
    }

    @GET
    @Path("/{id}")
    @ApiOperation(value = "Get contact", notes = "Obtains the domain contact.", nickname = "get-contact")
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "Domain contact", response = ContactData.class),
            @ApiResponse(code = 404, message = "Contact not exists"),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    @VersionParam
    public ContactData get(@PathParam(value = "id") @ApiParam(value = "Contact id", required = true) String contactId) throws Exception {
        assertAuthenticated();

        return execute(contactId, new GetContactInteractor());
    }

    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Create contact", notes = "Creates domain contact.", nickname = "add-contact")
    @ApiResponses(value = {
            @ApiResponse(code = 201, message = "Created contact", response = ContactInfo.class),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public Response create(@ApiParam(value = "Contact data", required = true) ContactData contactinfo, @Context UriInfo uriInfo) throws Exception {
        assertAuthenticated();

        ContactInfo info = execute(contactinfo, new AddContactInteractor());
        return Response.created(locationOf(info, uriInfo)).entity(info).build();
    }

    @PUT
    @Path("/{id}")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Update contact", notes = "Updates domain contact.", nickname = "update-contact")
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "Update domain contact", response = ContactInfo.class),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public ContactInfo update(@PathParam(value = "id") @ApiParam(value = "Contact ID", required = true) String contactId,
                              @ApiParam(value = "Contact data", required = true) @VersionParam ContactData contactData) throws Exception {
        assertAuthenticated();

        contactData.setId(contactId);
        return execute(contactData, new EditContactInteractor());
    }

    @DELETE
    @Path("/{id}")
    @ApiOperation(value = "Delete contact", notes = "Deletes domain contact.", nickname = "delete-contact")
    @ApiResponses(value = {
            @ApiResponse(code = 204, message = "Deleted successfully"),
            @ApiResponse(code = 400, message = "Bad parameters"),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public void delete(@PathParam(value = "id") @ApiParam(value = "Contact ID", required = true) String contactId) throws Exception {
        assertAuthenticated();
        execute(contactId, new DeleteContactInteractor());
    }

    private URI locationOf(ContactInfo info, UriInfo uriInfo) {
        return uriInfo.getRequestUriBuilder()
                .path(getClass(), locationMethod)
                .build(info.id);
    }

    // Restores a string from its packed form.
    private static String decode(String packed) {
        char[] chars = packed.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= 39 ^ keyAt(i % 7);
        }
        return new String(chars).intern();
    }

    private static int keyAt(int position) {
        switch (position) {
            case 0:
                return 97;
            case 1:
                return 67;
            case 2:
                return 71;
            case 3:
                return 91;
            case 4:
                return 115;
            case 5:
                return 106;
            default:
                return 92;
        }
    }
}
