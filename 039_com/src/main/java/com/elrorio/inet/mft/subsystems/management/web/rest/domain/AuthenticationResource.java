package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DBAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.UserConfirmationServiceConfiguration;
import com.elrorio.inet.mft.subsystems.authentication.sso.UserSsoAuthenticationServiceConfiguration;
import com.elrorio.inet.mft.subsystems.management.web.rest.ErrorCode;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Versioned;
import com.elrorio.inet.mftserver.operation.ParameterMissingException;
import com.elrorio.inet.mftserver.operation.ParameterAccessException;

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
@Api(tags = {"domain", "authentication"}, description = "Domain authentication service configuration")
public class AuthenticationResource extends AbstractDomainResource {
    private static final String statementType;

    // Decodes the encoded constant at class load time
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        int limit = length;
        char[] buffer = chars;
        int seed = 109;
        int state;
        if (length <= 1) {
            state = 0;
        } else {
            state = 1;
        }
        while (true) {
            if (state == 0) {
                int currentSeed = seed;
                char[] currentBuffer = buffer;
                int position = index;
                while (true) {
                    char[] target = currentBuffer;
                    int targetPosition = position;
                    int key = currentSeed;
                    char current = currentBuffer[position];
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 21;
                            break;
                        case 1:
                            mask = 4;
                            break;
                        case 2:
                            mask = 102;
                            break;
                        case 3:
                            mask = 9;
                            break;
                        case 4:
                            mask = 75;
                            break;
                        case 5:
                            mask = 107;
                            break;
                        default:
                            mask = 9;
                            break;
                    }
                    target[targetPosition] = (char) (current ^ (key ^ mask));
                    index++;
                    if (seed != 0) {
                        break;
                    }
                    currentSeed = seed;
                    currentBuffer = buffer;
                    position = seed;
                }
                state = 1;
                continue;
            }
            int currentLimit = limit;
            char[] currentBuffer = buffer;
            int currentSeed = seed;
            limit = currentLimit;
            if (currentLimit <= index) {
                String decoded = new String(buffer).intern();
                int remaining = limit;
                statementType = decoded;
                break;
            }
            state = 0;
        }
    }

    public AuthenticationResource(ServletContext servletContext, HttpServletRequest request, String domainName) {
        super(servletContext, request, domainName);
    }

    @GET
    @Versioned
    @ApiOperation(value = "Get authentication service", notes = "Obtains authentication service descriptor.", response = AuthenticationServiceDescriptor.class)
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Internal server error")})
    public AuthenticationServiceDescriptor get() throws RestOperationException {
        assertAuthenticated();
        try {
            return session().getAuthenticationService(domainName);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @PUT
    @Versioned
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Set authentication service", notes = "Sets authentication service descriptor.")
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Internal server error")})
    public AuthenticationServiceDescriptor set(
            @Versioned @ApiParam(value = "Descriptor", required = true) AuthenticationServiceDescriptor configuration) throws RestOperationException {
        assertAuthenticated();
        try {
            return session().setAuthenticationService(domainName, configuration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/test")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @ApiOperation(value = "Test authentication service", notes = "Tests the authentication service.")
    @ApiResponses(value = {
            @ApiResponse(code = 400, message = "Test failed."),
            @ApiResponse(code = 500, message = "Internal server error")})
    public void test(
            @FormDataParam("descriptor") @ApiParam(value = "Service descriptor", required = true) AuthenticationServiceDescriptor descriptor,
            @FormDataParam("login") @DefaultValue("") @ApiParam(value = "User login", required = false) String login,
            @FormDataParam("password") @DefaultValue("") @ApiParam(value = "Password", required = false) String password,
            @FormDataParam("ip") @DefaultValue("") @ApiParam(value = "Client IP", required = false) String ip) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(descriptor, login, password, ip);
        try {
            testService(descriptor, login, password, ip);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/test")
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Test authentication service", notes = "Tests the authentication service.")
    @ApiResponses(value = {
            @ApiResponse(code = 400, message = "Test failed."),
            @ApiResponse(code = 500, message = "Internal server error")})
    public void test(
            @FormParam("descriptor") @ApiParam(value = "Service descriptor JSON", required = true) String descriptorJson,
            @FormParam("login") @DefaultValue("") @ApiParam(value = "User login", required = false) String login,
            @FormParam("password") @DefaultValue("") @ApiParam(value = "Password", required = false) String password,
            @FormParam("ip") @DefaultValue("") @ApiParam(value = "Client IP", required = false) String ip,
            @Context Providers providers) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(descriptorJson);
        try {
            ObjectReader reader = providers
                    .getContextResolver(ObjectMapper.class, MediaType.APPLICATION_JSON_TYPE)
                    .getContext(AuthenticationServiceDescriptor.class)
                    .readerFor(AuthenticationServiceDescriptor.class);
            AuthenticationServiceDescriptor descriptor = reader.readValue(descriptorJson);
            testService(descriptor, login, password, ip);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/two-factor")
    @Versioned
    @ApiOperation(value = "Get two factor service", notes = "Obtains multi factor authentication service descriptor.", response = UserConfirmationServiceConfiguration.class)
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Internal server error")})
    public UserConfirmationServiceConfiguration confirmationServiceConfiguration() throws RestOperationException {
        assertAuthenticated();
        try {
            return session().getConfirmationServiceConfiguration(domainName);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @PUT
    @Path("/two-factor")
    @Versioned
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Set two factor service", notes = "Sets multi factor authentication service descriptor.")
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Internal server error")})
    public UserConfirmationServiceConfiguration confirmationServiceConfiguration(
            @Versioned @ApiParam(value = "Descriptor", required = true) UserConfirmationServiceConfiguration configuration) throws RestOperationException {
        assertAuthenticated();
        try {
            return session().setConfirmationServiceConfiguration(domainName, configuration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/web-sso")
    @Versioned
    @ApiOperation(value = "Get web SSO service", notes = "Obtains web SSO service descriptor.", response = UserSsoAuthenticationServiceConfiguration.class)
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Internal server error")})
    public UserSsoAuthenticationServiceConfiguration webSso() throws RestOperationException {
        assertAuthenticated();
        try {
            return session().getWebSsoConfiguration(domainName);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @PUT
    @Path("/web-sso")
    @Versioned
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Set web SSO service", notes = "Sets web SSO service descriptor.")
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Internal server error")})
    public UserSsoAuthenticationServiceConfiguration webSso(
            @Versioned @ApiParam(value = "Descriptor", required = true) UserSsoAuthenticationServiceConfiguration configuration) throws RestOperationException {
        assertAuthenticated();
        try {
            return session().setWebSsoConfiguration(domainName, configuration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    private void testService(AuthenticationServiceDescriptor descriptor, String login, String password, String ip) throws Exception {
        if (descriptor instanceof DBAuthenticationServiceDescriptor) {
            ((DBAuthenticationServiceDescriptor) descriptor).setStatementType(statementType);
        }
        try {
            session().testAuthenticationService(domainName, descriptor, login, password, ip);
        } catch (ParameterAccessException e) {
            throw e;
        } catch (ParameterMissingException e) {
            throw new RestOperationException(ErrorCode.TEST_INVALID_CREDENTIALS, e);
        } catch (Exception e) {
            throw new RestOperationException(ErrorCode.TEST_ERROR, e);
        }
    }
}
