package com.elrorio.inet.mft.subsystems.management.web.rest.settings;

import com.elrorio.inet.mft.AftpServiceConfiguration;
import com.elrorio.inet.mft.management.descriptors.FtpConfiguration;
import com.elrorio.inet.mft.management.descriptors.SftpConfiguration;
import com.elrorio.inet.mft.management.descriptors.TransportServiceConfiguration;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.web.Resources;
import com.elrorio.inet.mft.subsystems.management.web.rest.AbstractResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.ErrorCode;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Versioned;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.Protocol;
import com.elrorio.inet.mftserver.operation.TransportServiceSummary;
import com.elrorio.inet.mftserver.operation.FaultException;
import com.elrorio.inet.mftserver.operation.FileSystemSession;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.ArraySchema;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;
import io.swagger.v3.oas.annotations.tags.Tags;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.MatrixParam;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Tags({ @Tag(name = "Settings"), @Tag(name = "Settings | Global Services") })
@Produces({ MediaType.APPLICATION_JSON })
public class GlobalServiceResource extends AbstractResource {

    private static final String[] STRINGS;

    static {
        // decodes the obfuscated string table, stored as length-prefixed chunks
        String[] strings = new String[6];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = '!';
        int key = 38;
        boolean secondPart = false;
        int index = -1;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 102;
                        break;
                    case 1:
                        mask = 29;
                        break;
                    case 2:
                        mask = 44;
                        break;
                    case 3:
                        mask = 44;
                        break;
                    case 4:
                        mask = 62;
                        break;
                    case 5:
                        mask = 37;
                        break;
                    default:
                        mask = 66;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            strings[count++] = new String(chars).intern();
            index += chunkLength;
            if (index < dataLength) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = ')';
            key = 36;
            secondPart = true;
            index = -1;
        }
        STRINGS = strings;
    }



    public GlobalServiceResource(ServletContext servletContext, HttpServletRequest request) {
        super(servletContext, request);
    }



    @Operation(
            summary = "Get global services",
            description = "List the global services.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Global services", content = {
                            @Content(array = @ArraySchema(schema = @Schema(implementation = TransportServiceSummary.class)))
                    }),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    @GET
    public List<TransportServiceSummary> list() throws RestOperationException {

        assertAuthenticated();

        try {
            return session().getServices();
        } catch (Throwable e) {
            throw wrap(e);
        }

    }



    @Operation(
            summary = "Get global service",
            description = "Obtain the global service.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Service descriptor", content = {
                            @Content(schema = @Schema(implementation = TransportServiceDescriptor.class))
                    }),
                    @ApiResponse(responseCode = "400", description = "Bad parameters"),
                    @ApiResponse(responseCode = "404", description = "Not found"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    @GET
    @Path("/{protocol}")
    public Response get(
            @PathParam("protocol")
            @Parameter(description = "Service protocol", required = true)
            Protocol protocol,
            @QueryParam("id")
            @DefaultValue("")
            @Parameter(description = "Service ID", example = "id", required = true)
            String id1,
            @MatrixParam("id")
            @DefaultValue("")
            @Parameter(hidden = true, description = "Service ID", required = true)
            String id2
    ) {

        assertAuthenticated();

        try {
            String id = serviceIdOf(id1, id2);
            if (!id.isEmpty()) {
                return Response
                        .ok()
                        .entity(serviceDescriptorFor(protocol, id))
                        .build();
            }
            return Response
                    .ok()
                    .entity(serviceDescriptorsOf(protocol))
                    .build();
        } catch (Throwable e) {
            throw wrap(e);
        }

    }



    @Operation(
            summary = "Add service",
            description = "Adds the global service.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Added successfully"),
                    @ApiResponse(responseCode = "400", description = "Bad parameters"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    @POST
    @Consumes({ MediaType.APPLICATION_JSON })
    public TransportServiceSummary add(
            @Parameter(description = "Service descriptor", required = true)
            TransportServiceDescriptor descriptor,
            @Context
            Resources resources
    ) throws RestOperationException {

        assertAuthenticated();
        assertRequestValid(descriptor);

        try {
            assertServiceNotExists(null, descriptor, resources);
            session().addService(descriptor);
            return serviceSummaryFor(descriptor).orElse(null);
        } catch (FaultException e) {
            throw new RestOperationException(ErrorCode.NO_PERMISSIONS, resources.getString(STRINGS[3]), "");
        } catch (Throwable e) {
            throw wrap(e);
        }

    }



    @Operation(
            summary = "Update service",
            description = "Updates the global service.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Updated successfully"),
                    @ApiResponse(responseCode = "400", description = "Bad parameters"),
                    @ApiResponse(responseCode = "404", description = "Not found"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    @PUT
    @Consumes({ MediaType.APPLICATION_JSON })
    @Path("/{protocol}")
    public Response update(
            @PathParam("protocol")
            @Parameter(description = "Service protocol", required = true)
            Protocol protocol,
            @QueryParam("id")
            @DefaultValue("")
            @Parameter(description = "Service ID", required = true)
            String id1,
            @MatrixParam("id")
            @DefaultValue("")
            @Parameter(hidden = true, description = "Service ID", required = true)
            String id2,
            @Parameter(description = "New service descriptor", required = true)
            TransportServiceDescriptor newDescriptor,
            @Context
            Resources resources
    ) throws RestOperationException {

        String id = serviceIdOf(id1, id2);

        assertAuthenticated();
        assertRequestValid(id);
        assertRequestValid(newDescriptor);

        try {
            FileSystemSession session = session();
            TransportServiceSummary summary = session.getService(id);
            if (!sameBinding(summary.descriptor, newDescriptor)) {
                assertServiceNotExists(id, newDescriptor, resources);
            }
            session.deleteService(id);
            TransportServiceSummary newSummary = session.getService(session.addService(newDescriptor));
            return Response.ok().entity(newSummary).build();
        } catch (FaultException e) {
            throw new RestOperationException(ErrorCode.NO_PERMISSIONS, resources.getString(STRINGS[1]), "");
        } catch (Throwable e) {
            throw wrap(e);
        }

    }



    @Operation(
            summary = "Delete service",
            description = "Deletes the global service.",
            responses = {
                    @ApiResponse(responseCode = "204", description = "Deleted successfully"),
                    @ApiResponse(responseCode = "400", description = "Bad parameters"),
                    @ApiResponse(responseCode = "404", description = "Not found"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    @DELETE
    @Path("/{protocol}")
    public void delete(
            @PathParam("protocol")
            @Parameter(description = "Service protocol", required = true)
            Protocol protocol,
            @QueryParam("id")
            @DefaultValue("")
            @Parameter(description = "Service ID", required = true)
            String id1,
            @MatrixParam("id")
            @DefaultValue("")
            @Parameter(hidden = true, description = "Service ID", required = true)
            String id2
    ) throws RestOperationException {

        String id = serviceIdOf(id1, id2);

        assertAuthenticated();
        assertRequestValid(id);

        try {
            session().deleteService(id);
        } catch (Throwable e) {
            throw wrap(e);
        }

    }



    @Operation(
            summary = "Get service configuration",
            description = "Gets the global service configuration.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Service configuration"),
                    @ApiResponse(responseCode = "404", description = "Not found"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    @GET
    @Versioned
    @Path("/{protocol}/config")
    public TransportServiceConfiguration configuration(
            @PathParam("protocol")
            @Parameter(description = "Service protocol", required = true)
            Protocol protocol
    ) throws RestOperationException {

        assertAuthenticated();

        try {
            FileSystemSession session = session();
            switch (protocol) {
                case SFTP:
                    return session.getSftpConfiguration();
                case FTP:
                    return session.getFtpConfiguration();
                case AFTP:
                    return session.getAftpServiceConfiguration();
                default:
                    throw new NotFoundException();
            }
        } catch (Throwable e) {
            throw wrap(e);
        }

    }



    @Operation(
            summary = "Set service configuration",
            description = "Sets the service configuration.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Updated service configuration"),
                    @ApiResponse(responseCode = "400", description = "Bad parameters"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    @PUT
    @Path("/{protocol}/config")
    @Versioned
    @Consumes({ MediaType.APPLICATION_JSON })
    public TransportServiceConfiguration configure(
            @PathParam("protocol")
            @Parameter(description = "Service protocol", required = true)
            Protocol protocol,
            @Versioned
            @Parameter(description = "Service configuration", required = true)
            TransportServiceConfiguration configuration
    ) throws RestOperationException {

        assertAuthenticated();
        assertRequestValid(configuration);

        try {
            FileSystemSession session = session();
            if (configuration instanceof AftpServiceConfiguration) {
                return session.setAftpServiceConfiguration((AftpServiceConfiguration)configuration);
            }
            if (configuration instanceof FtpConfiguration) {
                return session.setFtpConfiguration((FtpConfiguration)configuration);
            }
            if (configuration instanceof SftpConfiguration) {
                return session.setSftpConfiguration((SftpConfiguration)configuration);
            }
            throw new Exception(STRINGS[2]);
        } catch (Throwable e) {
            throw wrap(e);
        }

    }



    @Operation(
            summary = "Start service",
            description = "Starts the service.",
            responses = {
                    @ApiResponse(responseCode = "204", description = "Started successfully"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    @POST
    @Consumes({ MediaType.APPLICATION_JSON })
    @Path("/{protocol}/start")
    public void start(
            @PathParam("protocol")
            @Parameter(description = "Service protocol", required = true)
            Protocol protocol,
            @QueryParam("id")
            @DefaultValue("")
            @Parameter(example = "id", required = true, description = "Service ID")
            String id1,
            @MatrixParam("id")
            @DefaultValue("")
            @Parameter(hidden = true, required = true, description = "Service ID")
            String id2,
            @Context
            Resources resources
    ) throws RestOperationException {

        assertAuthenticated();

        try {
            String id = serviceIdOf(id1, id2);
            session().startService(id);
        } catch (Throwable e) {
            throw new RestOperationException(ErrorCode.INVALID_SERVICE_PARAMETERS, resources.getString(STRINGS[0]), "");
        }

    }



    @Operation(
            summary = "Stop service",
            description = "Stops the service.",
            responses = {
                    @ApiResponse(responseCode = "204", description = "Stopped successfully"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    @POST
    @Consumes({ MediaType.APPLICATION_JSON })
    @Path("/{protocol}/stop")
    public void stop(
            @PathParam("protocol")
            @Parameter(description = "Service protocol", required = true)
            Protocol protocol,
            @QueryParam("id")
            @DefaultValue("")
            @Parameter(example = "id", required = true, description = "Service ID")
            String id1,
            @MatrixParam("id")
            @DefaultValue("")
            @Parameter(hidden = true, required = true, description = "Service ID")
            String id2,
            @Context
            Resources resources
    ) throws RestOperationException {

        assertAuthenticated();

        try {
            String id = serviceIdOf(id1, id2);
            session().stopService(id);
        } catch (Throwable e) {
            throw new RestOperationException(ErrorCode.INVALID_SERVICE_PARAMETERS, resources.getString(STRINGS[5]), "");
        }

    }



    private String serviceIdOf(String id1, String id2) {
        if (id1 != null && !id1.isEmpty()) {
            return id1;
        }
        if (id2 != null) {
            return id2;
        }
        return "";
    }

    private List<TransportServiceDescriptor> serviceDescriptorsOf(Protocol protocol) throws Exception {
        return session().getServices()
                .stream()
                .filter(s -> s.protocol.equals(protocol))
                .map(s -> s.descriptor)
                .collect(Collectors.toList());
    }

    private Optional<TransportServiceSummary> serviceSummaryOf(Protocol protocol, String id) throws Exception {
        return session().getServices()
                .stream()
                .filter(s -> s.id.equals(id))
                .findFirst();
    }

    private Optional<TransportServiceSummary> serviceSummaryFor(TransportServiceDescriptor descriptor) throws Exception {
        return session().getServices()
                .stream()
                .filter(s -> s.descriptor.exactEquals(descriptor))
                .findFirst();
    }

    private TransportServiceDescriptor serviceDescriptorFor(Protocol protocol, String id) throws Exception {
        //noinspection ConstantConditions
        return serviceSummaryOf(protocol, id).map(s -> s.descriptor).orElseThrow(NotFoundException::new);
    }

    private boolean sameBinding(TransportServiceDescriptor a, TransportServiceDescriptor b) {
        return a != null && a.equals(b);
    }

    private boolean serviceExists(String id, TransportServiceDescriptor desc) throws Exception {
        FileSystemSession session = session();
        return Stream.concat(
                session.getServices().stream(),
                session.getDomains()
                        .stream()
                        .map(domain -> {
                            try {
                                return session.getDomainServices(domain);
                            } catch (Exception e) {
                                return (List<TransportServiceSummary>)Collections.emptyList();
                            }
                        })
                        .flatMap(Collection::stream)
        ).anyMatch(s -> {
            if (s.id.equals(id)) {
                return false;
            }
            return s.descriptor.equals(desc);
        });
    }

    private void assertServiceNotExists(String existingId, TransportServiceDescriptor newDesc, Resources resources) throws Exception {
        if (serviceExists(existingId, newDesc)) {
            throw new RestOperationException(ErrorCode.ALREADY_EXISTS, resources.getString(STRINGS[4]), "");
        }
    }



}
