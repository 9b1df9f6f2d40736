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

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;
import io.swagger.v3.oas.annotations.tags.Tags;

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
@Tags(@Tag(name = "Contacts"))
public class ContactResource extends AbstractResource {

    private static final String resourcePath = "";

    public ContactResource(@Context OperationContext operationContext, @Context HttpServletRequest httpServletRequest) {
        super(operationContext, httpServletRequest);
    }

    @GET
    @Operation(
        summary = "Get contacts",
        description = "Obtains domain contacts.",
        operationId = "list-contacts",
        responses = {
            @ApiResponse(responseCode = "200", description = "Domain contacts"),
            @ApiResponse(responseCode = "500", description = "Internal server error")
        }
    )
    public Page<ContactInfo> list(@BeanParam PageRequestData pageRequestData) throws Exception {
        assertAuthenticated();
        return execute(pageRequestData, new ListContactsInteractor());
    }

    @GET
    @Path("/{id}")
    @Operation(
        summary = "Get contact",
        description = "Obtains the domain contact.",
        operationId = "get-contact",
        responses = {
            @ApiResponse(responseCode = "200", description = "Domain contact"),
            @ApiResponse(responseCode = "404", description = "Contact not exists"),
            @ApiResponse(responseCode = "500", description = "Internal server error")
        }
    )
    @VersionParam
    public ContactData get(@PathParam("id") @Parameter(description = "Contact id", required = true) String contactID) throws Exception {
        assertAuthenticated();
        return execute(contactID, new GetContactInteractor());
    }

    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Operation(
        summary = "Create contact",
        description = "Creates domain contact.",
        operationId = "add-contact",
        responses = {
            @ApiResponse(
                responseCode = "201",
                description = "Created contact",
                content = @Content(schema = @Schema(implementation = ContactInfo.class))
            ),
            @ApiResponse(responseCode = "500", description = "Internal server error")
        }
    )
    public Response create(@Parameter(description = "Contact data", required = true) ContactData contactData, @Context UriInfo uriInfo) throws Exception {
        assertAuthenticated();
        ContactInfo contactInfo = execute(contactData, new AddContactInteractor());
        return Response.created(locationOf(contactInfo, uriInfo)).entity(contactInfo).build();
    }

    @PUT
    @Path("/{id}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Operation(
        summary = "Update contact",
        description = "Updates domain contact.",
        operationId = "update-contact",
        responses = {
            @ApiResponse(responseCode = "200", description = "Update domain contact"),
            @ApiResponse(responseCode = "500", description = "Internal server error")
        }
    )
    public ContactInfo update(@PathParam("id") @Parameter(description = "Contact ID", required = true) String contactID,
                              @Parameter(description = "Contact data", required = true)
                              @VersionParam ContactData contactData) throws Exception {
        assertAuthenticated();
        contactData.setId(contactID);
        return execute(contactData, new EditContactInteractor());
    }

    @DELETE
    @Path("/{id}")
    @Operation(
        summary = "Delete contact",
        description = "Deletes domain contact.",
        operationId = "delete-contact",
        responses = {
            @ApiResponse(responseCode = "204", description = "Deleted successfully"),
            @ApiResponse(responseCode = "400", description = "Bad parameters"),
            @ApiResponse(responseCode = "500", description = "Internal server error")
        }
    )
    public void delete(@PathParam("id") @Parameter(description = "Contact ID", required = true) String ID) throws Exception {
        assertAuthenticated();
        execute(ID, new DeleteContactInteractor());
    }

    private URI locationOf(ContactInfo contactInfo, UriInfo uriInfo) {
        return uriInfo.getRequestUriBuilder().path(this.getClass(), resourcePath).build(contactInfo.id);
    }
}
