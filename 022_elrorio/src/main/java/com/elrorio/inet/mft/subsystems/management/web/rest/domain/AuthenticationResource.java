package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DBAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.UserConfirmationServiceConfiguration;
import com.elrorio.inet.mft.subsystems.authentication.sso.UserSsoAuthenticationServiceConfiguration;
import com.elrorio.inet.mft.subsystems.management.web.rest.ErrorCode;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Versioned;
import com.elrorio.inet.mftserver.operation.InvalidCredentialsException;
import com.elrorio.inet.mftserver.operation.AuthenticationFailure;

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
import javax.ws.rs.ext.ContextResolver;
import javax.ws.rs.ext.Providers;

import org.glassfish.jersey.media.multipart.FormDataParam;

@Produces(MediaType.APPLICATION_JSON)
@Api(description = "Domain authentication service configuration",
        tags = {"domain", "authentication"})
public class AuthenticationResource extends AbstractDomainResource {

    //<editor-fold desc="Fields">
    private static final String statementType = "".intern();
    //</editor-fold>

    //<editor-fold desc="Constructors">
    public AuthenticationResource(
            ServletContext servlet,
            HttpServletRequest request,
            String domainName) {
        super(servlet, request, domainName);
    }
    //</editor-fold>

    //<editor-fold desc="Operations">
    @GET
    @Versioned
    @ApiOperation(
            value = "Get authentication service",
            response = AuthenticationServiceDescriptor.class,
            notes = "Obtains authentication service descriptor.")
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")})
    public AuthenticationServiceDescriptor get() throws RestOperationException {
        assertAuthenticated();
        try {
            return currentAdministrator().getAuthenticationService(domainName, operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @PUT
    @Versioned
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(
            value = "Set authentication service",
            notes = "Sets authentication service descriptor.")
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")})
    public AuthenticationServiceDescriptor set(
            @ApiParam(value = "Descriptor", required = true)
            @Versioned AuthenticationServiceDescriptor descriptor) throws RestOperationException {

        assertAuthenticated();
        try {
            return currentAdministrator()
                    .set(
                            descriptor,
                            domainName,
                            localAddress,
                            remoteAddress,
                            operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/test")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @ApiOperation(
            value = "Test authentication service",
            notes = "Tests the authentication service.")
    @ApiResponses({
            @ApiResponse(code = 400, message = "Test failed."),
            @ApiResponse(code = 500, message = "Internal server error")})
    public void test(
            @ApiParam(value = "Service descriptor", required = true) @FormDataParam("descriptor") AuthenticationServiceDescriptor descriptor,
            @ApiParam(value = "User login", required = false) @FormDataParam("login") @DefaultValue("") String login,
            @ApiParam(value = "Password", required = false) @FormDataParam("password") @DefaultValue("") String password,
            @ApiParam(value = "Client IP", required = false) @FormDataParam("ip") @DefaultValue("") String ip) throws RestOperationException {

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
    @Consumes({MediaType.APPLICATION_FORM_URLENCODED})
    @Produces({MediaType.APPLICATION_JSON})
    @ApiOperation(
            value = "Test authentication service",
            notes = "Tests the authentication service.")
    @ApiResponses({
            @ApiResponse(code = 400, message = "Test failed."),
            @ApiResponse(code = 500, message = "Internal server error")})
    public void test(
            @ApiParam(value = "Service descriptor JSON", required = true)
            @FormParam("descriptor") String descriptorJson,
            @ApiParam(value = "User login", required = false)
            @FormParam("login") @DefaultValue("") String login,
            @ApiParam(value = "Password", required = false)
            @FormParam("password") @DefaultValue("") String password,
            @ApiParam(value = "Client IP", required = false)
            @FormParam("ip") @DefaultValue("") String ip,
            @Context Providers providers) throws RestOperationException {

        assertAuthenticated();
        assertRequestValid(descriptorJson);

        try {
            ContextResolver<ObjectMapper> resolver =
                    providers.getContextResolver(ObjectMapper.class, MediaType.APPLICATION_JSON_TYPE);
            ObjectMapper mapper = resolver.getContext(AuthenticationServiceDescriptor.class);
            AuthenticationServiceDescriptor descriptor =
                    mapper.readerFor(AuthenticationServiceDescriptor.class).readValue(descriptorJson);
            testService(descriptor, login, password, ip);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    /**
     * Confirmation service configuration
     *
     * @return confirmation service configuration
     */
    @GET
    @Path("/two-factor")
    @Versioned
    @ApiOperation(
            value = "Get two factor service",
            response = UserConfirmationServiceConfiguration.class,
            notes = "Obtains multi factor authentication service descriptor.")
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")})
    public UserConfirmationServiceConfiguration confirmationServiceConfiguration() throws RestOperationException {

        assertAuthenticated();
        try {
            return currentAdministrator().getConfirmationServiceConfiguration(domainName, operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @PUT
    @Path("/two-factor")
    @Versioned
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(
            value = "Set two factor service",
            notes = "Sets multi factor authentication service descriptor.")
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")})
    public UserConfirmationServiceConfiguration confirmationServiceConfiguration(
            @ApiParam(value = "Descriptor", required = true)
            @Versioned UserConfirmationServiceConfiguration configuration) throws RestOperationException {

        assertAuthenticated();
        try {
            return currentAdministrator()
                    .set(
                            configuration,
                            domainName,
                            localAddress,
                            remoteAddress,
                            operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    //<editor-fold desc="Web SSO operations">
    @GET
    @Path("/web-sso")
    @Versioned
    @ApiOperation(
            value = "Get web SSO service",
            response = UserSsoAuthenticationServiceConfiguration.class,
            notes = "Obtains web SSO service descriptor.")
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")})
    public UserSsoAuthenticationServiceConfiguration webSso() throws RestOperationException {
        assertAuthenticated();

        try {
            return currentAdministrator().getWebSsoConfiguration(domainName, operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @PUT
    @Path("/web-sso")
    @Versioned
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(
            value = "Set web SSO service",
            notes = "Sets web SSO service descriptor.")
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")})
    public UserSsoAuthenticationServiceConfiguration webSso(
            @ApiParam(value = "Descriptor", required = true)
            @Versioned UserSsoAuthenticationServiceConfiguration configuration) throws RestOperationException {

        assertAuthenticated();
        try {
            return currentAdministrator().set(
                    configuration,
                    domainName,
                    localAddress,
                    remoteAddress,
                    operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }
    //</editor-fold>

    private void testService(AuthenticationServiceDescriptor descriptor,
                             String login,
                             String password,
                             String ip) throws Exception {

        try {
            if (false) {
                throw (AuthenticationFailure) null;
            }
            if (descriptor instanceof DBAuthenticationServiceDescriptor) {
                ((DBAuthenticationServiceDescriptor) descriptor).setStatementType(statementType);
            }
        } catch (AuthenticationFailure e) {
            throw passThrough(e);
        }

        try {
            currentAdministrator().testAuthentication(
                    descriptor,
                    login,
                    password,
                    ip,
                    domainName,
                    operationConfiguration);

        } catch (AuthenticationFailure e) {
            throw e;
        } catch (InvalidCredentialsException e) {
            throw new RestOperationException(ErrorCode.TEST_INVALID_CREDENTIALS, e);
        } catch (Exception e) {
            throw new RestOperationException(ErrorCode.TEST_ERROR, e);
        }
    }
    //</editor-fold>

    private static AuthenticationFailure passThrough(AuthenticationFailure failure) {
        return failure;
    }
}
