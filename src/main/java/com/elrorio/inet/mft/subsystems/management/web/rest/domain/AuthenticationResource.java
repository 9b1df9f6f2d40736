package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DBAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.PFServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.sso.WebSsoAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.wordnik.swagger.annotations.Api;
import com.wordnik.swagger.annotations.ApiOperation;
import com.wordnik.swagger.annotations.ApiParam;
import com.wordnik.swagger.annotations.ApiResponse;
import com.wordnik.swagger.annotations.ApiResponses;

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

import org.glassfish.jersey.media.multipart.FormDataParam;

@SuppressWarnings("UnusedDeclaration")
@Path("/authentication")
@Api(value = "/authentication", description = "Domain authentication service configuration", position = 2)
public class AuthenticationResource extends AbstractResource {
    public AuthenticationResource(String domainName, ManagementService managementService) {
        super(domainName, managementService);
    }

    @GET
    @Produces("application/json")
    @ApiOperation(value = "Get authentication service",
            notes = "Obtains authentication service descriptor.",
            response = AuthenticationServiceDescriptor.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    public AuthenticationServiceDescriptor get() throws RestOperationException {
        assertAuthenticated();

        try {
            return serviceDescriptorOf(AuthenticationServiceDescriptor.class);
        } catch (Throwable throwable) {
            throw operationException(throwable);
        }
    }

    @PUT
    @Consumes("application/json")
    @ApiOperation(value = "Set authentication service",
            notes = "Sets authentication service descriptor.")
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    public void set(@ApiParam(value = "Descriptor", required = true) AuthenticationServiceDescriptor descriptor)
            throws RestOperationException {
        assertAuthenticated();

        try {
            AuthenticationServiceDescriptor stored = serviceDescriptorOf(AuthenticationServiceDescriptor.class);
            replaceService(stored, descriptor);
        } catch (Throwable throwable) {
            throw operationException(throwable);
        }
    }

    @POST
    @Path("/test")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @ApiOperation(value = "Test authentication service",
            notes = "Tests the authentication service.")
    @ApiResponses({
            @ApiResponse(code = 400, message = "Test failed."),
            @ApiResponse(code = 500, message = "Server error")
    })
    public void test(@ApiParam(value = "Service descriptor", required = true) @FormDataParam("descriptor") AuthenticationServiceDescriptor descriptor,
                     @ApiParam(value = "User login", required = false) @FormDataParam("login") @DefaultValue("") String login,
                     @ApiParam(value = "Password", required = false) @FormDataParam("password") @DefaultValue("") String password,
                     @ApiParam(value = "Client IP", required = false) @FormDataParam("ip") @DefaultValue("") String ip)
            throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(descriptor, login, password, ip);

        try {
            testService(descriptor, login, password, ip);
        } catch (Throwable throwable) {
            throw operationException(throwable);
        }
    }

    @POST
    @Path("/test")
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    @ApiOperation(value = "Test authentication service",
            notes = "Tests the authentication service.")
    @ApiResponses({
            @ApiResponse(code = 400, message = "Test failed."),
            @ApiResponse(code = 500, message = "Server error")
    })
    public void test(@ApiParam(value = "Service descriptor JSON", required = true) @FormParam("descriptor") String descriptorJson,
                     @ApiParam(value = "User login", required = false) @FormParam("login") @DefaultValue("") String login,
                     @ApiParam(value = "Password", required = false) @FormParam("password") @DefaultValue("") String password,
                     @ApiParam(value = "Client IP", required = false) @FormParam("ip") @DefaultValue("") String ip,
                     @Context ContextResolver<ObjectMapper> mapperProvider)
            throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(descriptorJson);

        try {
            ObjectMapper objectMapper = mapperProvider.getContext(AuthenticationServiceDescriptor.class);
            AuthenticationServiceDescriptor descriptor = objectMapper.reader(AuthenticationServiceDescriptor.class).readValue(descriptorJson);
            testService(descriptor, login, password, ip);
        } catch (Throwable throwable) {
            throw operationException(throwable);
        }
    }

    @GET
    @Path("/phone-factor")
    @Produces("application/json")
    @ApiOperation(value = "Get phone factor service",
            notes = "Obtains phone factor service descriptor.",
            response = PFServiceDescriptor.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    public PFServiceDescriptor phoneFactor() throws RestOperationException {
        assertAuthenticated();

        try {
            return serviceDescriptorOf(PFServiceDescriptor.class);
        } catch (Throwable throwable) {
            throw operationException(throwable);
        }
    }

    @PUT
    @Path("/phone-factor")
    @Consumes("application/json")
    @ApiOperation(value = "Set phone factor service",
            notes = "Sets phone factor service descriptor.")
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    public void phoneFactor(@ApiParam(value = "Descriptor", required = true) PFServiceDescriptor descriptor) throws RestOperationException {
        assertAuthenticated();

        try {
            PFServiceDescriptor stored = serviceDescriptorOf(PFServiceDescriptor.class);
            replaceService(stored, descriptor);
        } catch (Throwable throwable) {
            throw operationException(throwable);
        }
    }

    @GET
    @Path("/web-sso")
    @Produces("application/json")
    @ApiOperation(value = "Get web SSO service",
            notes = "Obtains web SSO service descriptor.",
            response = WebSsoAuthenticationServiceDescriptor.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    public WebSsoAuthenticationServiceDescriptor webSso() throws RestOperationException {
        assertAuthenticated();

        try {
            return serviceDescriptorOf(WebSsoAuthenticationServiceDescriptor.class);
        } catch (Throwable throwable) {
            throw operationException(throwable);
        }
    }

    @PUT
    @Path("/web-sso")
    @Consumes("application/json")
    @ApiOperation(value = "Set web SSO service",
            notes = "Sets web SSO service descriptor.")
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    public void webSso(@ApiParam(value = "Descriptor", required = true) WebSsoAuthenticationServiceDescriptor descriptor)
            throws RestOperationException {
        assertAuthenticated();

        try {
            WebSsoAuthenticationServiceDescriptor stored = serviceDescriptorOf(WebSsoAuthenticationServiceDescriptor.class);
            replaceService(stored, descriptor);
        } catch (Throwable throwable) {
            throw operationException(throwable);
        }
    }

    private void testService(AuthenticationServiceDescriptor descriptor,
                             String login,
                             String password,
                             String ip) throws ManagementService.ManagerException {
        if(descriptor instanceof DBAuthenticationServiceDescriptor) {
            DBAuthenticationServiceDescriptor db = (DBAuthenticationServiceDescriptor) descriptor;
            db.setStatementType(dbStatementType);
        }

        managementService.testAuthenticationService(descriptor, login, password, ip);
    }

    // XOR-decodes an embedded string, cycling through the given key
    private static String decode(String encoded, int... key) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        }
        return new String(chars).intern();
    }

    private final static String dbStatementType = decode("", 6, 19, 90, 100, 75);
}
