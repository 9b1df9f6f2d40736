package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.resources.AmazonS3ReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.subsystems.management.web.Resources;
import com.elrorio.inet.mft.subsystems.management.web.rest.ErrorCode;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Encrypted;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Versioned;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestData;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestFactory;
import com.elrorio.inet.mftserver.adapter.NetworkStorageField;
import com.elrorio.util.NotFoundException2;
import com.elrorio.util.resources.ResourceDescriptor;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;
import io.swagger.v3.oas.annotations.tags.Tags;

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
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import lombok.SneakyThrows;

@Produces({MediaType.APPLICATION_JSON})
@Tags({
        @Tag(name = "Domain"),
        @Tag(name = "Domain | Network Storage")
})
@Encrypted
public class NetworkStorageResource extends AbstractDomainResource {

    private static final String[] strings;

    public NetworkStorageResource(ServletContext servletContext, HttpServletRequest request, String domainName) {
        super(servletContext, request, domainName);
    }

    @GET
    @Operation(
            summary = "List network storages",
            description = "Obtains domain network storages information.",
            responses = {
                    @ApiResponse(
                            responseCode = "200",
                            description = "Domain network storages",
                            content = @Content(
                                    schema = @Schema(implementation = Page.class)
                            )
                    ),
                    @ApiResponse(
                            responseCode = "500",
                            description = "Internal server error"
                    )
            }
    )
    public Page<RemoteResourceDescriptor<?>> list(@BeanParam PageRequestData data) {
        assertAuthenticated();
        try {
            PageRequest request = PageRequestFactory.pageRequestOf(data, new PageFieldConverter());
            return session().listNetworkStorages(domainName, request);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @GET
    @Path("/{name}")
    @Operation(
            summary = "Get network storage",
            description = "Obtains the domain network storage.",
            responses = {
                    @ApiResponse(
                            responseCode = "200",
                            description = "Domain network storage",
                            content = @Content(
                                    schema = @Schema(implementation = ResourceDescriptor.class)
                            )
                    ),
                    @ApiResponse(
                            responseCode = "404",
                            description = "Network storage not exists"
                    ),
                    @ApiResponse(
                            responseCode = "500",
                            description = "Internal server error"
                    )
            }
    )
    @Versioned
    public ResourceDescriptor get(@PathParam("name") @Parameter(description = "Network storage name", required = true) String name) {
        assertAuthenticated();
        try {
            return session().getNetworkStorage(domainName, name);
        } catch (NotFoundException2 e) {
            throw new NotFoundException();
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @POST
    @Consumes({MediaType.APPLICATION_JSON})
    @Operation(
            summary = "Create network storage",
            description = "Creates the network storage.",
            responses = {
                    @ApiResponse(
                            responseCode = "201",
                            description = "Created network storage",
                            content = @Content(schema = @Schema(implementation = RemoteResourceDescriptor.class))
                    ),
                    @ApiResponse(
                            responseCode = "500",
                            description = "Internal server error"
                    )
            }
    )
    public Response create(@Parameter(description = "Network storage descriptor", required = true) RemoteResourceDescriptor instance,
                           @Context UriInfo uriInfo)
            throws RestOperationException {
        assertAuthenticated();
        try {
            RemoteResourceDescriptor descriptor = session().addNetworkStorage(domainName, instance);
            return Response.created(locationOf(descriptor, uriInfo)).entity(descriptor).build();
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @PUT
    @Path("/{name}")
    @Operation(
            summary = "Update network storage",
            description = "Updates the network storage.",
            responses = {
                    @ApiResponse(
                            responseCode = "200",
                            description = "Updated network storage",
                            content = @Content(schema = @Schema(implementation = ResourceDescriptor.class))
                    ),
                    @ApiResponse(
                            responseCode = "500",
                            description = "Internal server error"
                    )
            }
    )
    @Consumes({MediaType.APPLICATION_JSON})
    @Versioned
    public ResourceDescriptor update(@PathParam("name") @Parameter(description = "Network storage name", required = true) String nodeName,
                                     @Parameter(description = "Network storage descriptor", required = true) @Versioned RemoteResourceDescriptor descriptor)
            throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(descriptor);
        assertIsTrue(descriptor.getName().equals(nodeName));
        try {
            return session().updateNetworkStorage(domainName, descriptor);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @DELETE
    @Path("/{name}")
    @Operation(
            summary = "Delete network storage",
            description = "Deletes the network storage.",
            responses = {
                    @ApiResponse(
                            responseCode = "204",
                            description = "Deleted successfully"
                    ),
                    @ApiResponse(
                            responseCode = "400",
                            description = "Bad parameters"
                    ),
                    @ApiResponse(
                            responseCode = "500",
                            description = "Internal server error"
                    )
            }
    )
    public void delete(@PathParam("name") @Parameter(description = "network storage name", required = true) String name)
            throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(name);
        try {
            session().deleteNetworkStorage(domainName, name);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @POST
    @Path("/{name}/test")
    @Consumes({MediaType.APPLICATION_JSON})
    @Operation(
            summary = "Test network storage",
            description = "Tests the network storage.",
            responses = {
                    @ApiResponse(
                            responseCode = "200",
                            description = "Network storage test passed"
                    ),
                    @ApiResponse(
                            responseCode = "400",
                            description = "Network storage test failed"
                    ),
                    @ApiResponse(
                            responseCode = "500",
                            description = "Internal server error"
                    )
            }
    )
    public Response test(@PathParam("name") @Parameter(description = "network storage name", required = true) String name,
                         @Parameter(description = "network storage descriptor", required = true) RemoteResourceDescriptor descriptor,
                         @Context Resources resources)
            throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(descriptor);
        assertIsTrue(descriptor.getName().equals(name));
        try {
            setupTestDescriptor(descriptor);
            session().testNetworkStorage(domainName, descriptor);
            return Response.ok().build();
        } catch (Throwable t) {
            throw new RestOperationException(ErrorCode.TEST_ERROR, resources.getString(strings[3]), t.getMessage());
        }
    }

    @POST
    @Path("/{name}/amazon-kms-keys")
    @Consumes({MediaType.APPLICATION_JSON})
    @Operation(
            summary = "Get Amazon KMS keys",
            description = "Obtains the domain trading partner data.",
            responses = {
                    @ApiResponse(
                            responseCode = "200",
                            description = "Amazon KMS keys if any"
                    )
            }
    )
    @Versioned
    @SneakyThrows
    public String[] amazonKmsKeys(@PathParam("name") @Parameter(description = "Network storage name", required = true) String name,
                                  @Parameter(description = "Amazon S3 Network Storage Descriptor", required = true, schema = @Schema(implementation = AmazonS3ReverseProxyDescriptor.class)) RemoteResourceDescriptor descriptor) {
        assertAuthenticated();

        assertIsTrue(descriptor != null, strings[1]);
        assertIsTrue(strings[0].equals(descriptor.getProtocol()), strings[4]);
        try {
            return session().getAmazonKmsKeys(domainName, descriptor);
        } catch (Throwable t) {
            return new String[0];
        }
    }

    private URI locationOf(ResourceDescriptor createdDescriptor, UriInfo uriInfo) {
        return uriInfo.getRequestUriBuilder()
                .path(getClass(), strings[2])
                .build(createdDescriptor.getName());
    }

    private void setupTestDescriptor(ResourceDescriptor descriptor) throws Exception {
        if (descriptor instanceof RemoteResourceDescriptor) {
        }
    }

    private class PageFieldConverter implements PageRequestFactory.FieldNameConverter {

        @Override
        public String convert(String s) {
            try {
                return NetworkStorageField.valueOf(s).databaseField;
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
    }

    // Decodes the string table, stored as two encoded parts with different keys
    static {
        String[] decoded = new String[5];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\b';
        int index = -1;
        int key = 75;
        boolean lastPart = false;
        while (true) {
            char[] chars = encoded.substring(++index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 5;
                        break;
                    case 1:
                        mask = 80;
                        break;
                    case 2:
                        mask = 38;
                        break;
                    case 3:
                        mask = 61;
                        break;
                    case 4:
                        mask = 14;
                        break;
                    case 5:
                        mask = 36;
                        break;
                    default:
                        mask = 113;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < length) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            length = "".length();
            chunkLength = '\'';
            index = -1;
            key = 102;
            lastPart = true;
        }
        strings = decoded;
    }
}
