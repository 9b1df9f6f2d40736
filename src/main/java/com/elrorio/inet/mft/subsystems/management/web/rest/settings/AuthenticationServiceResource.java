package com.elrorio.inet.mft.subsystems.management.web.rest.settings;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.elrorio.inet.mft.subsystems.management.web.rest.AbstractResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.ErrorCode;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Versioned;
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
@Api(tags = {"settings", "manager"}, description = "Management authentication service configuration")
public class AuthenticationServiceResource extends AbstractResource {

    // message reported when the tested credentials are rejected
    private static final String INVALID_CREDENTIALS_MESSAGE;

    static {
        // decodes the obfuscated constant
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 7;
                    break;
                case 4:
                    key = 120;
                    break;
                case 5:
                    key = 53;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (60 ^ key));
            i++;
        } while (i < chars.length);
        INVALID_CREDENTIALS_MESSAGE = new String(chars).intern();
    }

    public AuthenticationServiceResource(ServletContext context, HttpServletRequest request) {
        super(context, request);
    }

    @GET
    @Versioned
    @ApiOperation(value = "Get authentication service configuration", notes = "Obtains authentication service configuration.", nickname = "get-manager-auth-config")
    @ApiResponses(@io.swagger.annotations.ApiResponse(code = 500, message = "Internal server error"))
    public AdministratorAuthenticationServiceConfiguration configuration() throws RestOperationException {
        assertAuthenticated();
        try {
            return session().getAdministratorAuthenticationConfiguration();
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @PUT
    @Consumes(MediaType.APPLICATION_JSON)
    @Versioned
    @ApiOperation(value = "Set authentication service configuration", notes = "Sets authentication service configuration.", nickname = "set-manager-auth-config")
    @ApiResponses(@io.swagger.annotations.ApiResponse(code = 500, message = "Internal server error"))
    public AdministratorAuthenticationServiceConfiguration configure(@ApiParam(value = "Authentication service configuration", required = true) @Versioned AdministratorAuthenticationServiceConfiguration configuration) throws RestOperationException {
        assertAuthenticated();
        try {
            AdministratorAuthenticationServiceConfiguration configuration1;
            session().updateAdministratorAuthenticationConfiguration(configuration1 = adjustConfiguration(configuration));
            return configuration1;
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @POST
    @Path("/test")
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    @ApiOperation(value = "Test authentication service configuration", notes = "Test authentication service configuration.")
    @ApiResponses({
            @io.swagger.annotations.ApiResponse(code = 400, message = "Test failed."),
            @io.swagger.annotations.ApiResponse(code = 500, message = "Internal server error")
    })
    public void test(@ApiParam(value = "Service descriptor JSON", required = true) @FormParam("descriptor") String descriptor,
                     @ApiParam(value = "User login", required = false) @FormParam("login") @DefaultValue("") String login,
                     @ApiParam(value = "Password", required = false)  @FormParam("password") @DefaultValue("") String password,
                     @ApiParam(value = "Client IP", required = false)  @FormParam("ip") @DefaultValue("") String ip,
                     @ApiParam(value = "Token", required = false)  @FormParam("token") @DefaultValue("") String token,
                     @Context Providers providers) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(descriptor);
        try {
            AdministratorAuthenticationServiceConfiguration configuration = (AdministratorAuthenticationServiceConfiguration) providers
                    .getContextResolver(ObjectMapper.class, MediaType.APPLICATION_JSON_TYPE)
                    .getContext(AdministratorAuthenticationServiceConfiguration.class)
                    .readerFor(AdministratorAuthenticationServiceConfiguration.class)
                    .readValue(descriptor);
            testService(configuration, token.isEmpty() ? new PasswordCredentials(login, password) : new TokenCredentials(token));
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @POST
    @Path("/test")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @ApiOperation(value = "Test authentication service", notes = "Tests the authentication service.")
    @ApiResponses({
            @io.swagger.annotations.ApiResponse(code = 400, message = "Test failed."),
            @io.swagger.annotations.ApiResponse(code = 500, message = "Internal server error")
    })
    public void test(@ApiParam(value = "Service descriptor", required = true) @FormDataParam("descriptor") AdministratorAuthenticationServiceConfiguration configuration,
                     @ApiParam(value = "User login", required = false) @FormDataParam("login") @DefaultValue("") String login,
                     @ApiParam(value = "Password", required = false)  @FormDataParam("password") @DefaultValue("") String password,
                     @ApiParam(value = "Client IP", required = false)  @FormDataParam("ip") @DefaultValue("") String ip,
                     @ApiParam(value = "Token", required = false)  @FormDataParam("token") @DefaultValue("") String token) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(configuration, login, password, ip);
        try {
            testService(configuration, token.isEmpty() ? new PasswordCredentials(login, password) : new TokenCredentials(token));
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    private void testService(AdministratorAuthenticationServiceConfiguration configuration, AuthenticationCredentials credentials) {
        try {
            session().testAdministratorAuthentication(adjustConfiguration(configuration), credentials);
        } catch (AuthenticationService.InvalidCredentialsException ex) {
            throw new RestOperationException(ErrorCode.TEST_ERROR, INVALID_CREDENTIALS_MESSAGE, "");
        } catch (Throwable ex) {
            throw new RestOperationException(ErrorCode.TEST_ERROR, ex);
        }
    }

    private AdministratorAuthenticationServiceConfiguration adjustConfiguration(AdministratorAuthenticationServiceConfiguration configuration) {
        if (configuration instanceof SqlAuthenticationServiceConfiguration) {
            ((SqlAuthenticationServiceConfiguration) configuration).setStatementType(StatementType.QUERY);
        }
        return configuration;
    }

}
