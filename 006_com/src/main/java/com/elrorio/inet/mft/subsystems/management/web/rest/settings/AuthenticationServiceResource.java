package com.elrorio.inet.mft.subsystems.management.web.rest.settings;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.elrorio.inet.mft.subsystems.management.web.rest.AbstractResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.ErrorCode;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Encrypted;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Versioned;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorConfirmationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorSsoAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.MultipleAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.SqlAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.StatementType;
import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.TokenCredentials;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;
import io.swagger.v3.oas.annotations.tags.Tags;

import java.util.stream.Stream;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.ext.Providers;

import org.glassfish.jersey.media.multipart.FormDataParam;

/**
 * {@link AuthenticationService} REST API resource.
 *
 * @see AbstractResource
 */
@Tags({
    @Tag(name = "Settings"),
    @Tag(name = "Settings | Manager")
})
@Encrypted
public class AuthenticationServiceResource extends AbstractResource {

    private static final String invalidCredentialsMessage = decrypt("");

    /**
     * Constructs resource with the specified arguments.
     *
     * @param servletContext servlet context
     * @param httpRequest    HTTP request
     */
    public AuthenticationServiceResource(ServletContext servletContext, HttpServletRequest httpRequest) {
        super(servletContext, httpRequest);
    }

    /**
     * Obtains the configured authentication service.
     *
     * @return authentication service configuration
     * @throws RestOperationException if configuration retrieval failed
     */
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Versioned
    @Operation(
        summary = "Get authentication service configuration",
        description = "Obtains authentication service configuration.",
        operationId = "get-manager-auth-config",
        responses = {
            @ApiResponse(responseCode = "200", description = "Authentication service descriptor"),
            @ApiResponse(responseCode = "500", description = "Internal server error")})
    public AdministratorAuthenticationServiceConfiguration configuration() throws RestOperationException {
        assertAuthenticated();
        try {
            return session().getAuthenticationServiceConfiguration();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    /**
     * Sets the authentication service configuration.
     *
     * @param configuration authentication service configuration
     * @return authentication service configuration
     * @throws RestOperationException if configuration setting failed
     */
    @PUT
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Versioned
    @Operation(
        summary = "Set authentication service configuration",
        description = "Sets authentication service configuration.",
        operationId = "set-manager-auth-config",
        responses = {
            @ApiResponse(responseCode = "200", description = "Authentication service descriptor"),
            @ApiResponse(responseCode = "500", description = "Internal server error")})
    public AdministratorAuthenticationServiceConfiguration configure(
        @Parameter(description = "Authentication service configuration", required = true)
        @Versioned
        AdministratorAuthenticationServiceConfiguration configuration)
        throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(configuration);
        try {
            return session().setAuthenticationServiceConfiguration(adjustConfiguration(configuration));
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    /**
     * Tests authentication service configuration with provided URL-encoded form parameters.
     *
     * @param descriptor authentication service configuration description as JSON string
     * @param login      user login
     * @param password   user password
     * @param ip         client IP address
     * @param token      token
     * @param providers  JAX-RS providers
     * @throws RestOperationException if authentication failed
     */
    @POST
    @Path("/test")
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    @Operation(
        summary = "Test authentication service configuration",
        description = "Test authentication service configuration.",
        responses = {
            @ApiResponse(responseCode = "204", description = "Test passed."),
            @ApiResponse(responseCode = "400", description = "Test failed."),
            @ApiResponse(responseCode = "500", description = "Internal server error")})
    public void test(
        @Parameter(schema = @Schema(description = "Service descriptor JSON"), required = true)
        @FormParam("descriptor")
        String descriptor,
        @Parameter(schema = @Schema(description = "User login"))
        @FormParam("login")
        @DefaultValue("")
        String login,
        @Parameter(schema = @Schema(description = "Password"))
        @FormParam("password")
        @DefaultValue("")
        String password,
        @Parameter(schema = @Schema(description = "Client IP"))
        @FormParam("ip")
        @DefaultValue("")
        String ip,
        @Parameter(schema = @Schema(description = "Token"))
        @FormParam("token")
        @DefaultValue("")
        String token,
        @Context
        Providers providers)
        throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(descriptor);
        try {
            ObjectMapper mapper = providers.getContextResolver(ObjectMapper.class, MediaType.APPLICATION_JSON_TYPE)
                .getContext(AdministratorAuthenticationServiceConfiguration.class);
            AdministratorAuthenticationServiceConfiguration configuration = mapper.readerFor(AdministratorAuthenticationServiceConfiguration.class)
                .readValue(descriptor);
            AuthenticationCredentials credentials = token.isEmpty() ? new PasswordCredentials(login, password)
                : new TokenCredentials(token);
            testService(configuration, credentials);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    /**
     * Tests authentication service configuration with provided multipart form parameters.
     *
     * @param configuration authentication service configuration
     * @param login         user login
     * @param password      user password
     * @param ip            client IP address
     * @param token         token
     * @throws RestOperationException if authentication failed
     */
    @POST
    @Path("/test")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Operation(
        summary = "Test authentication service",
        description = "Tests the authentication service.",
        responses = {
            @ApiResponse(responseCode = "204", description = "Test passed."),
            @ApiResponse(responseCode = "400", description = "Test failed."),
            @ApiResponse(responseCode = "500", description = "Internal server error")})
    public void test(
        @Parameter(description = "Service descriptor", required = true)
        @FormDataParam("descriptor")
        AdministratorAuthenticationServiceConfiguration configuration,
        @Parameter(description = "User login")
        @FormDataParam("login")
        @DefaultValue("")
        String login,
        @Parameter(description = "Password")
        @FormDataParam("password")
        @DefaultValue("")
        String password,
        @Parameter(description = "Client IP")
        @FormDataParam("ip")
        @DefaultValue("")
        String ip,
        @Parameter(description = "Token")
        @FormDataParam("token")
        @DefaultValue("")
        String token)
        throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(configuration, login, password, ip);
        try {
            AuthenticationCredentials credentials = token.isEmpty() ? new PasswordCredentials(login, password)
                : new TokenCredentials(token);
            testService(configuration, credentials);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    /**
     * Obtains confirmation service.
     *
     * @return confirmation service
     * @throws RestOperationException if confirmation service retrieval failed
     */
    @GET
    @Path("/two-factor")
    @Produces(MediaType.APPLICATION_JSON)
    @Versioned
    @Encrypted
    @Operation(
        summary = "Get two factor service",
        description = "Obtains multi factor authentication service configuration.",
        responses = {
            @ApiResponse(responseCode = "200", description = "Multi-Factor service descriptor"),
            @ApiResponse(responseCode = "500", description = "Internal server error")})
    public AdministratorConfirmationServiceConfiguration confirmationServiceConfiguration()
        throws RestOperationException {
        assertAuthenticated();
        try {
            return session().getConfirmationServiceConfiguration();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    /**
     * Sets the confirmation service.
     *
     * @param configuration confirmation service configuration
     * @return confirmation service configuration
     * @throws RestOperationException if confirmation service configuration setting failed
     */
    @PUT
    @Path("/two-factor")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Versioned
    @Encrypted
    @Operation(
        summary = "Set two factor service",
        description = "Sets multi factor authentication service configuration.",
        responses = {
            @ApiResponse(responseCode = "200", description = "Multi-Factor service descriptor"),
            @ApiResponse(responseCode = "500", description = "Internal server error")})
    public AdministratorConfirmationServiceConfiguration confirmationServiceConfiguration(
        @Parameter(description = "Configuration", required = true)
        @Versioned
        AdministratorConfirmationServiceConfiguration configuration)
        throws RestOperationException {
        assertAuthenticated();
        try {
            return session().setConfirmationServiceConfiguration(configuration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    /**
     * Obtains web SSO authentication service configuration.
     *
     * @return web SSO authentication service configuration
     * @throws RestOperationException if web SSO authentication service configuration retrieval failed
     */
    @GET
    @Path("/web-sso")
    @Produces(MediaType.APPLICATION_JSON)
    @Versioned
    @Encrypted
    @Operation(
        summary = "Get web SSO service",
        description = "Obtains web SSO service configuration.",
        responses = {
            @ApiResponse(responseCode = "200", description = "Web SSO service descriptor"),
            @ApiResponse(responseCode = "500", description = "Internal server error")})
    public AdministratorSsoAuthenticationServiceConfiguration webSso() throws RestOperationException {
        assertAuthenticated();
        try {
            return session().getSsoAuthenticationServiceConfiguration();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    /**
     * Sets the web SSO authentication service configuration.
     *
     * @param configuration web SSO authentication service configuration
     * @return web SSO authentication service configuration
     * @throws RestOperationException if web SSO authentication service configuration setting failed
     */
    @PUT
    @Path("/web-sso")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Versioned
    @Encrypted
    @Operation(
        summary = "Set web SSO service",
        description = "Sets web SSO service configuration.",
        responses = {
            @ApiResponse(responseCode = "200", description = "Web SSO service descriptor"),
            @ApiResponse(responseCode = "500", description = "Internal server error")})
    public AdministratorSsoAuthenticationServiceConfiguration webSso(
        @Parameter(description = "Configuration", required = true)
        @Versioned
        AdministratorSsoAuthenticationServiceConfiguration configuration)
        throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(configuration);
        try {
            return session().setSsoAuthenticationServiceConfiguration(configuration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    private void testService(AdministratorAuthenticationServiceConfiguration configuration,
                             AuthenticationCredentials credentials) {
        try {
            session().testAuthenticationService(adjustConfiguration(configuration), credentials);
        } catch (AuthenticationService.InvalidCredentialsException e) {
            throw new RestOperationException(ErrorCode.TEST_ERROR, invalidCredentialsMessage, "");
        } catch (Throwable e) {
            throw new RestOperationException(ErrorCode.TEST_ERROR, e.getMessage(), "");
        }
    }

    private AdministratorAuthenticationServiceConfiguration adjustConfiguration(
        AdministratorAuthenticationServiceConfiguration configuration) {
        if (configuration instanceof SqlAuthenticationServiceConfiguration) {
            SqlAuthenticationServiceConfiguration config = (SqlAuthenticationServiceConfiguration) configuration;
            config.setStatementType(StatementType.QUERY);
        } else if (configuration instanceof MultipleAuthenticationServiceConfiguration) {
            MultipleAuthenticationServiceConfiguration config = (MultipleAuthenticationServiceConfiguration) configuration;
            config.setConfigurations(Stream.of(config.getConfigurations())
                .map(this::adjustConfiguration)
                .toArray(AdministratorAuthenticationServiceConfiguration[]::new));
        }
        return configuration;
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
                    mask = 48;
                    break;
                case 1:
                    mask = 55;
                    break;
                case 2:
                    mask = 57;
                    break;
                case 3:
                    mask = 44;
                    break;
                case 4:
                    mask = 91;
                    break;
                case 5:
                    mask = 81;
                    break;
                default:
                    mask = 44;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (55 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
