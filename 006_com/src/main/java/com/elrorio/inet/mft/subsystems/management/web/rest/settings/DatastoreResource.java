package com.elrorio.inet.mft.subsystems.management.web.rest.settings;

import com.elrorio.inet.mft.ManagementWebServerConfiguration;
import com.elrorio.inet.mft.subsystems.management.web.rest.AbstractResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.ErrorCode;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Encrypted;
import com.elrorio.inet.mftserver.operation.FileSystemSession;
import com.elrorio.inet.mftserver.operation.database.DatabaseConfiguration;
import com.elrorio.inet.mftserver.operation.database.DatabaseTestResult;
import com.elrorio.util.WrappedException;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;
import io.swagger.v3.oas.annotations.tags.Tags;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * Application data store REST API resource.
 *
 * @see AbstractResource
 */
@Produces(MediaType.APPLICATION_JSON)
@Tags({
    @Tag(name = "Settings"),
    @Tag(name = "Settings | Datastore")
})
public class DatastoreResource extends AbstractResource {

    private static final String invalidParametersMessage = decrypt("");

    /**
     * Constructs resource with the specified arguments.
     *
     * @param servletContext servlet context
     * @param httpRequest    HTTP request
     */
    public DatastoreResource(ServletContext servletContext, HttpServletRequest httpRequest) {
        super(servletContext, httpRequest);
    }

    /**
     * Obtains current data store configuration.
     *
     * @return application data store configuration
     * @throws RestOperationException if datastore configuration retrieval failed
     */
    @GET
    @Path("/config")
    @Encrypted
    @Operation(
        summary = "Get data store configuration",
        description = "Obtains application data store configuration.",
        operationId = "get-datastore-config",
        responses = {
            @ApiResponse(responseCode = "200", description = "Data store configuration"),
            @ApiResponse(responseCode = "500", description = "Internal server error")})
    public DatabaseConfiguration config() throws RestOperationException {
        assertAuthenticated();
        try {
            return session().getDatabaseConfiguration();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    /**
     * Updates application configuration.
     *
     * @param copyData      whether existing configuration data is copied
     * @param configuration data store configuration
     * @return application configuration
     * @throws RestOperationException if configuration update failed
     */
    @PUT
    @Path("/config")
    @Consumes(MediaType.APPLICATION_JSON)
    @Encrypted
    @Operation(
        summary = "Set new database configuration",
        description = "Sets application database configuration.",
        operationId = "set-datastore-config",
        responses = {
            @ApiResponse(responseCode = "200", description = "Updated configuration data"),
            @ApiResponse(responseCode = "400", description = "Invalid configuration data"),
            @ApiResponse(responseCode = "500", description = "Internal server error")})
    public Response configure(
        @Parameter(description = "Copy existing configuration data")
        @HeaderParam("x-js-copy-data")
        @DefaultValue("false")
        boolean copyData,
        @Parameter(description = "Data store configuration", required = true)
        DatabaseConfiguration configuration)
        throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(configuration);
        try {
            FileSystemSession session = session();
            if (copyData) {
                session.copyDatabaseData(configuration);
            }
            session.setDatabaseConfiguration(configuration);
            return Response.ok().entity(configuration).build();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    /**
     * Tests the provided data store configuration.
     *
     * @param configuration database configuration
     * @return database configuration test result
     * @throws RestOperationException if datastore test failed
     */
    @POST
    @Path("/test")
    @Consumes(MediaType.APPLICATION_JSON)
    @Operation(
        summary = "Test application data store",
        description = "Tests application data store configuration.",
        responses = {
            @ApiResponse(responseCode = "200", description = "Configuration test result"),
            @ApiResponse(responseCode = "400", description = "Bad configuration"),
            @ApiResponse(responseCode = "500", description = "Internal server error")})
    public DatabaseTestResult test(@Parameter(description = "Data store configuration", required = true)
                                   DatabaseConfiguration configuration)
        throws RestOperationException {
        assertAuthenticated();
        try {
            return session().testDatabase(configuration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    /**
     * Prefetch datastore data.
     *
     * @param configuration data store configuration
     * @return management web server configuration
     * @throws RestOperationException if configuration data prefetch failed
     */
    @POST
    @Path("/prefetch-data")
    @Consumes(MediaType.APPLICATION_JSON)
    @Encrypted
    @Operation(
        summary = "Prefetch application data store data",
        description = "Prefetch application data store data.",
        responses = {
            @ApiResponse(responseCode = "200", description = "Management web service configuration"),
            @ApiResponse(responseCode = "400", description = "Bad configuration"),
            @ApiResponse(responseCode = "500", description = "Internal server error")})
    public ManagementWebServerConfiguration prefetchData(
        @Parameter(description = "Data store configuration", required = true)
        DatabaseConfiguration configuration)
        throws RestOperationException {
        assertAuthenticated();
        assertIsTrue(configuration != null);
        try {
            return session().prefetchDatabaseData(configuration);
        } catch (WrappedException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, invalidParametersMessage, "");
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    /**
     * Creates a new database that can be used by an application.
     *
     * @param configuration data store configuration
     * @return response
     * @throws RestOperationException if DB creation failed
     */
    @POST
    @Path("/create-db")
    @Consumes(MediaType.APPLICATION_JSON)
    @Operation(
        summary = "Create data store DB",
        description = "Create application data store database.",
        responses = {
            @ApiResponse(responseCode = "200", description = "Data store created successfully"),
            @ApiResponse(responseCode = "400", description = "Bad configuration"),
            @ApiResponse(responseCode = "500", description = "Internal server error")})
    public Response createDatabase(@Parameter(description = "Data store configuration", required = true)
                                   DatabaseConfiguration configuration)
        throws RestOperationException {
        assertAuthenticated();
        try {
            session().createDatabase(configuration);
            return Response.ok().build();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    /**
     * Decodes an XOR-masked string constant.
     */
    private static String decrypt(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 99;
                    break;
                case 1:
                    mask = 4;
                    break;
                case 2:
                    mask = 72;
                    break;
                case 3:
                    mask = 52;
                    break;
                case 4:
                    mask = 92;
                    break;
                case 5:
                    mask = 64;
                    break;
                default:
                    mask = 72;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (97 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
