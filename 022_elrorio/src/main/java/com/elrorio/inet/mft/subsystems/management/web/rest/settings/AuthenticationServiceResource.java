package com.elrorio.inet.mft.subsystems.management.web.rest.settings;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.elrorio.inet.mft.subsystems.management.web.rest.AbstractResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.ErrorCode;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Versioned;
import com.elrorio.inet.mftserver.operation.ServerAdministrator;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.SqlAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.StatementType;
import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.TokenCredentials;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.io.Serializable;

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

@Produces(MediaType.APPLICATION_JSON)
@Api(
        tags = {"settings", "manager"},
        description = "Management authentication service configuration"
)
public class AuthenticationServiceResource extends AbstractResource {

    // message reported when the tested service rejects the credentials
    private static final String INVALID_CREDENTIALS_MESSAGE;

    static {
        // the literal is decoded once when the class loads
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 73;
                    break;
                case 1:
                    mask = 23;
                    break;
                case 2:
                    mask = 56;
                    break;
                case 3:
                    mask = 97;
                    break;
                case 4:
                    mask = 73;
                    break;
                case 5:
                    mask = 10;
                    break;
                default:
                    mask = 13;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (60 ^ mask));
            index++;
        } while (index < chars.length);
        INVALID_CREDENTIALS_MESSAGE = new String(chars).intern();
    }

    public AuthenticationServiceResource(ServletContext servletContext, HttpServletRequest request) {
        super(servletContext, request);
    }

    @GET
    @Versioned
    @ApiOperation(
            value = "Get authentication service configuration",
            notes = "Obtains authentication service configuration.",
            nickname = "get-manager-auth-config"
    )
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public AdministratorAuthenticationServiceConfiguration configuration() throws RestOperationException {
        assertAuthenticated();
        try {
            return currentAdministrator().t(operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @PUT
    @Consumes(MediaType.APPLICATION_JSON)
    @Versioned
    @ApiOperation(
            value = "Set authentication service configuration",
            notes = "Sets authentication service configuration.",
            nickname = "set-manager-auth-config"
    )
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public AdministratorAuthenticationServiceConfiguration configure(
            @ApiParam(value = "Authentication service configuration", required = true)
            @Versioned AdministratorAuthenticationServiceConfiguration configuration) throws RestOperationException {
        assertAuthenticated();
        try {
            ServerAdministrator administrator = currentAdministrator();
            AdministratorAuthenticationServiceConfiguration adjusted = adjustConfiguration(configuration);
            administrator.a(adjusted, localAddress, remoteAddress, operationConfiguration);
            return adjusted;
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/test")
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    @ApiOperation(
            value = "Test authentication service configuration",
            notes = "Test authentication service configuration."
    )
    @ApiResponses({
            @ApiResponse(code = 400, message = "Test failed."),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public void test(
            @ApiParam(value = "Service descriptor JSON", required = true) @FormParam("descriptor") String descriptor,
            @ApiParam(value = "User login") @FormParam("login") @DefaultValue("") String login,
            @ApiParam(value = "Password") @FormParam("password") @DefaultValue("") String password,
            @ApiParam(value = "Client IP") @FormParam("ip") @DefaultValue("") String ip,
            @ApiParam(value = "Token") @FormParam("token") @DefaultValue("") String token,
            @Context Providers providers) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(descriptor);
        try {
            ObjectMapper mapper = providers
                    .getContextResolver(ObjectMapper.class, MediaType.APPLICATION_JSON_TYPE)
                    .getContext(AdministratorAuthenticationServiceConfiguration.class);
            AdministratorAuthenticationServiceConfiguration configuration = mapper
                    .readerFor(AdministratorAuthenticationServiceConfiguration.class)
                    .readValue(descriptor);
            AuthenticationCredentials credentials =
                    token.isEmpty() ? new PasswordCredentials(login, password) : new TokenCredentials(token);
            testService(configuration, credentials);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/test")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @ApiOperation(
            value = "Test authentication service",
            notes = "Tests the authentication service."
    )
    @ApiResponses({
            @ApiResponse(code = 400, message = "Test failed."),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public void test(
            @ApiParam(value = "Service descriptor", required = true) @FormDataParam("descriptor") AdministratorAuthenticationServiceConfiguration configuration,
            @ApiParam(value = "User login") @FormDataParam("login") @DefaultValue("") String login,
            @ApiParam(value = "Password") @FormDataParam("password") @DefaultValue("") String password,
            @ApiParam(value = "Client IP") @FormDataParam("ip") @DefaultValue("") String ip,
            @ApiParam(value = "Token") @FormDataParam("token") @DefaultValue("") String token) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(new Serializable[]{configuration, login, password, ip});
        try {
            AuthenticationCredentials credentials = token.isEmpty() ? new PasswordCredentials(login, password) : new TokenCredentials(token);
            testService(configuration, credentials);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    private void testService(AdministratorAuthenticationServiceConfiguration configuration,
                             AuthenticationCredentials credentials) {
        try {
            currentAdministrator().a(adjustConfiguration(configuration), credentials, operationConfiguration);
        } catch (AuthenticationService.InvalidCredentialsException e) {
            throw new RestOperationException(ErrorCode.TEST_ERROR, INVALID_CREDENTIALS_MESSAGE, "");
        } catch (Throwable e) {
            throw new RestOperationException(ErrorCode.TEST_ERROR, e);
        }
    }

    private AdministratorAuthenticationServiceConfiguration adjustConfiguration(
            AdministratorAuthenticationServiceConfiguration configuration) {
        if (configuration instanceof SqlAuthenticationServiceConfiguration) {
            ((SqlAuthenticationServiceConfiguration) configuration).setStatementType(StatementType.QUERY);
        }
        return configuration;
    }
}
