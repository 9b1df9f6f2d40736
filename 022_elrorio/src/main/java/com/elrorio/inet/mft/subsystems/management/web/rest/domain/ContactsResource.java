package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.filetransfer.Contact;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Versioned;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestData;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestFactory;
import com.elrorio.inet.mftserver.adapter.ContactField;
import com.elrorio.inet.mftserver.operation.ObjectNotFoundException;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.net.URI;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

@Produces("application/json")
@Api(
        tags = {"domain", "contacts"},
        description = "Domain contacts operations")
public class ContactsResource extends AbstractDomainResource {

    private static final String getMethodName;

    static {
        // Decodes the resource method name used to build locations of created contacts
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 115;
                    break;
                case 1:
                    mask = 73;
                    break;
                case 2:
                    mask = 55;
                    break;
                case 3:
                    mask = 19;
                    break;
                case 4:
                    mask = 52;
                    break;
                case 5:
                    mask = 53;
                    break;
                default:
                    mask = 18;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (14 ^ mask));
            index++;
        } while (index < chars.length);
        getMethodName = new String(chars).intern();
    }

    public ContactsResource(ServletContext context, HttpServletRequest request, String domain) {
        super(context, request, domain);
    }

    @GET
    @ApiOperation(
            value = "Get contacts",
            notes = "Obtains domain contacts.")
    @ApiResponses({
            @ApiResponse(
                    code = 200,
                    message = "Domain contacts",
                    response = Page.class),
            @ApiResponse(
                    code = 500,
                    message = "Internal server error")
    })
    public Page<Contact> list(@BeanParam PageRequestData pageData) throws RestOperationException {
        assertAuthenticated();
        try {
            PageRequest request = PageRequestFactory.pageRequestOf(pageData, new PageFieldConverter());
            return currentAdministrator().listContacts(request, domainName, operationConfiguration);
        } catch (Throwable ex) {
            throw wrap(ex);
        }
    }

    @GET
    @Versioned
    @Path("/{id}")
    @ApiOperation(
            value = "Get contact",
            notes = "Obtains the domain contact.")
    @ApiResponses({
            @ApiResponse(
                    code = 200,
                    message = "Domain contact",
                    response = Contact.class),
            @ApiResponse(
                    code = 404,
                    message = "Contact not exists"),
            @ApiResponse(
                    code = 500,
                    message = "Internal server error")
    })
    public Contact get(@PathParam("id") @ApiParam(
            value = "Contact id",
            required = true)
                               String id) {
        assertAuthenticated();
        assertRequestValid(id);
        try {
            return contactFor(id);
        } catch (Throwable ex) {
            throw wrap(ex);
        }
    }

    @POST
    @Consumes("application/json")
    @ApiOperation(
            value = "Create contact",
            notes = "Creates domain contact.")
    @ApiResponses({
            @ApiResponse(
                    code = 201,
                    message = "Created contact",
                    response = Contact.class),
            @ApiResponse(
                    code = 500,
                    message = "Internal server error")
    })
    public Response create(@ApiParam(
            value = "Contact",
            required = true)
                           Contact contact, @Context UriInfo uri) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(contact);
        try {
            currentAdministrator().createContact(contact,
                    domainName, localAddress, remoteAddress, operationConfiguration);
            return Response.created(locationOf(contact, uri)).entity(contact).build();
        } catch (Throwable ex) {
            throw wrap(ex);
        }
    }

    @PUT
    @Versioned
    @Path("/{id}")
    @Consumes("application/json")
    @ApiOperation(
            value = "Update contact",
            notes = "Updates domain contact.")
    @ApiResponses({
            @ApiResponse(
                    code = 200,
                    message = "Update domain contact",
                    response = Contact.class),
            @ApiResponse(
                    code = 500,
                    message = "Internal server error")
    })
    public Contact update(@PathParam("id") @ApiParam(
            value = "Contact ID",
            required = true)
                                  String id, @ApiParam(
            value = "Contact",
            required = true) @Versioned
                                  Contact contact) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(contact);
        assertIsTrue(contact.getId().equals(id));
        try {
            return currentAdministrator().updateContact(contact,
                    domainName, localAddress, remoteAddress, operationConfiguration);
        } catch (Throwable ex) {
            throw wrap(ex);
        }
    }

    @DELETE
    @Path("/{id}")
    @ApiOperation(
            value = "Delete contact",
            notes = "Deletes domain contact.")
    @ApiResponses({
            @ApiResponse(
                    code = 204,
                    message = "Deleted successfully"),
            @ApiResponse(
                    code = 400,
                    message = "Bad parameters"),
            @ApiResponse(
                    code = 500,
                    message = "Internal server error")
    })
    public void delete(@PathParam("id") @ApiParam(
            value = "Contact ID",
            required = true)
                               String id) {
        assertAuthenticated();
        assertRequestValid(id);
        try {
            currentAdministrator().deleteContact(id, domainName, localAddress, remoteAddress, operationConfiguration);
        } catch (Throwable ex) {
            throw wrap(ex);
        }
    }

    private Contact contactFor(String id) throws Exception {
        try {
            return currentAdministrator().findContact(id, domainName, operationConfiguration);
        } catch (ObjectNotFoundException ex) {
            throw new NotFoundException();
        }
    }


    private URI locationOf(Contact contact, UriInfo uri) {
        return uri.getRequestUriBuilder().path(
                getClass(),
                getMethodName).build(contact.getId());
    }


    private class PageFieldConverter implements PageRequestFactory.FieldNameConverter {

        @Override
        public String convert(String value) {
            try {
                return ContactField.valueOf(value).databaseField;
            } catch (IllegalArgumentException ex) {
                return null;
            }
        }

    }

}
