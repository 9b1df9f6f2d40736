package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DBAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.UserConfirmationServiceConfiguration;
import com.elrorio.inet.mft.subsystems.authentication.sso.UserSsoAuthenticationServiceConfiguration;
import com.elrorio.inet.mft.subsystems.management.web.rest.ErrorCode;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Encrypted;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Versioned;
import com.elrorio.inet.mftserver.operation.DuplicateEntryException;
import com.elrorio.inet.mftserver.operation.InvalidCredentialsException;
import com.elrorio.inet.mftserver.operation.FaultException;
import com.elrorio.inet.mftserver.operation.authentication.user.UserMultipleAuthenticationServiceConfiguration;
import com.elrorio.util.Parameters;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;
import io.swagger.v3.oas.annotations.tags.Tags;

import java.io.Serializable;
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
import javax.ws.rs.ext.ContextResolver;
import javax.ws.rs.ext.Providers;

import org.glassfish.jersey.media.multipart.FormDataParam;

@Produces(MediaType.APPLICATION_JSON)
@Tags({@Tag(name = "Domain"), @Tag(name = "Domain | Authentication")})
public class AuthenticationResource extends AbstractDomainResource {
    private static final String statementType;

    static {
        statementType = decode("".toCharArray());
    }

    public AuthenticationResource(ServletContext ctx, HttpServletRequest httpReq, String domainName) {
        super(ctx, httpReq, domainName);
    }

    @GET
    @Versioned
    @Encrypted
    @Operation(summary = "Get authentication service",
            description = "Obtains authentication service descriptor.",
            responses = {@ApiResponse(responseCode = "200", description = "Authentication service descriptor"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public AuthenticationServiceDescriptor get() throws RestOperationException {
        assertAuthenticated();
        try {
            return session().getAuthenticationService(domainName);
        } catch (Throwable caught) {
            throw wrap(caught);
        }
    }

    @PUT
    @Versioned
    @Encrypted
    @Consumes(MediaType.APPLICATION_JSON)
    @Operation(summary = "Set authentication service",
            description = "Sets authentication service descriptor.",
            responses = {@ApiResponse(responseCode = "200", description = "Authentication service descriptor"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public AuthenticationServiceDescriptor set(@Versioned
                                               @Parameter(description = "Descriptor", required = true)
                                               AuthenticationServiceDescriptor ast) throws RestOperationException {
        assertAuthenticated();
        try {
            return session().setAuthenticationService(domainName, ast);
        } catch (DuplicateEntryException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, e.getMessage(), "");
        } catch (Throwable caught) {
            throw wrap(caught);
        }
    }

    @POST
    @Path("/test")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Operation(
            summary = "Test authentication service",
            description = "Tests the authentication service.",
            responses = {
                    @ApiResponse(responseCode = "204", description = "Test passed"),
                    @ApiResponse(responseCode = "400", description = "Test failed"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    public void test(@Parameter(description = "Service descriptor", required = true) @FormDataParam("descriptor")
                     AuthenticationServiceDescriptor descriptor,
                     @Parameter(description = "User login", required = false) @FormDataParam("login") @DefaultValue("")
                     String login,
                     @Parameter(description = "Password", required = false) @FormDataParam("password") @DefaultValue("")
                     String password,
                     @Parameter(description = "Client IP", required = false) @FormDataParam("ip") @DefaultValue("")
                     String ip) throws RestOperationException {

        assertAuthenticated();
        assertRequestValid(new Serializable[]{descriptor, login, password, ip});

        try {
            testService(descriptor, login, password, ip);
        } catch (Throwable caught) {
            throw wrap(caught);
        }
    }

    @POST
    @Path("/test")
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(
            summary = "Test authentication service",
            description = "Tests the authentication service.",
            responses = {
                    @ApiResponse(responseCode = "204", description = "Test passed."),
                    @ApiResponse(responseCode = "400", description = "Test failed."),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    public void test(@Parameter(description = "Service descriptor JSON", required = true) @FormParam("descriptor")
                     String descriptorString,
                     @Parameter(description = "User login", required = false) @FormParam("login") @DefaultValue("")
                     String login,
                     @Parameter(description = "Password", required = false) @FormParam("password") @DefaultValue("")
                     String password,
                     @Parameter(description = "Client IP", required = false) @FormParam("ip") @DefaultValue("")
                     String ip,
                     @Context Providers providers) throws RestOperationException {

        assertAuthenticated();
        assertRequestValid(new String[]{descriptorString});

        try {
            ContextResolver<ObjectMapper> resolver = providers.getContextResolver(ObjectMapper.class, MediaType.APPLICATION_JSON_TYPE);
            ObjectMapper objectMapper = resolver.getContext(AuthenticationServiceDescriptor.class);
            ObjectReader reader = objectMapper.readerFor(AuthenticationServiceDescriptor.class);
            AuthenticationServiceDescriptor descriptor = reader.readValue(descriptorString);

            testService(descriptor, login, password, ip);
        } catch (Throwable caught) {
            throw wrap(caught);
        }
    }

    @GET
    @Path("/two-factor")
    @Versioned
    @Encrypted
    @Operation(summary = "Get two factor service",
            description = "Obtains multi factor authentication service descriptor.",
            responses = {@ApiResponse(responseCode = "200", description = "Multi-Factor service descriptor"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public UserConfirmationServiceConfiguration confirmationServiceConfiguration() throws RestOperationException {
        assertAuthenticated();
        try {
            return session().getConfirmationServiceConfiguration(domainName);
        } catch (Throwable caught) {
            throw wrap(caught);
        }
    }

    @PUT
    @Path("/two-factor")
    @Versioned
    @Encrypted
    @Consumes(MediaType.APPLICATION_JSON)
    @Operation(summary = "Set two factor service",
            description = "Sets multi factor authentication service descriptor.",
            responses = {@ApiResponse(responseCode = "200", description = "Multi-Factor service descriptor"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public UserConfirmationServiceConfiguration confirmationServiceConfiguration(@Versioned
                                                                                 @Parameter(description = "Descriptor", required = true)
                                                                                 UserConfirmationServiceConfiguration ucsc) throws RestOperationException {
        assertAuthenticated();
        try {
            return session().setConfirmationServiceConfiguration(domainName, ucsc);
        } catch (DuplicateEntryException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, e.getMessage(), "");
        } catch (Throwable caught) {
            throw wrap(caught);
        }
    }

    @GET
    @Path("/web-sso")
    @Versioned
    @Encrypted
    @Operation(summary = "Get web SSO service",
            description = "Obtains web SSO service descriptor.",
            responses = {@ApiResponse(responseCode = "200", description = "Web SSO service descriptor"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public UserSsoAuthenticationServiceConfiguration webSso() throws RestOperationException {
        assertAuthenticated();
        try {
            return session().getWebSsoConfiguration(domainName);
        } catch (Throwable caught) {
            throw wrap(caught);
        }
    }

    @PUT
    @Path("/web-sso")
    @Versioned
    @Encrypted
    @Consumes(MediaType.APPLICATION_JSON)
    @Operation(summary = "Set web SSO service",
            description = "Sets web SSO service descriptor.",
            responses = {@ApiResponse(responseCode = "200", description = "Web SSO service descriptor"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public UserSsoAuthenticationServiceConfiguration webSso(@Versioned
                                                            @Parameter(description = "Descriptor", required = true)
                                                            UserSsoAuthenticationServiceConfiguration usasc) throws RestOperationException {
        assertAuthenticated();
        try {
            return session().setWebSsoConfiguration(domainName, usasc);
        } catch (DuplicateEntryException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, e.getMessage(), "");
        } catch (Throwable caught) {
            throw wrap(caught);
        }
    }

    private void testService(AuthenticationServiceDescriptor descriptor, String login, String password, String ip) throws Exception {
        descriptor = adjustDescriptor(descriptor);
        try {
            session().testAuthenticationService(domainName, descriptor, login, password, ip);
        } catch (FaultException e) {
            throw e;
        } catch (InvalidCredentialsException e) {
            throw new RestOperationException(ErrorCode.TEST_INVALID_CREDENTIALS, e.getMessage(), "");
        } catch (Throwable t) {
            throw new RestOperationException(ErrorCode.TEST_ERROR, t.getMessage(), "");
        }
    }

    private AuthenticationServiceDescriptor adjustDescriptor(AuthenticationServiceDescriptor descriptor) {
        Parameters[] parameters = Protocol.getParameters();
        try {
            if (descriptor instanceof DBAuthenticationServiceDescriptor) {
                ((DBAuthenticationServiceDescriptor) descriptor).setStatementType(statementType);
                if (parameters != null) {
                    return descriptor;
                }
            }

            if (descriptor instanceof UserMultipleAuthenticationServiceConfiguration) {
                UserMultipleAuthenticationServiceConfiguration configuration = (UserMultipleAuthenticationServiceConfiguration) descriptor;
                configuration.setPrimaryServiceConfigurations(adjustDescriptor(configuration.getPrimaryServiceConfigurations()));
                configuration.setSecondaryServiceConfigurations(adjustDescriptor(configuration.getSecondaryServiceConfigurations()));
                configuration
                        .setOtherServiceConfigurations(Stream
                                .of(configuration.getOtherServiceConfigurations())
                                .map(this::adjustDescriptor)
                                .toArray(AuthenticationServiceDescriptor[]::new));
            }
        } catch (RestOperationException e) {
            throw passThrough(e);
        }
        return descriptor;
    }

    private static RestOperationException passThrough(RestOperationException e) {
        return e;
    }

    private static String decode(char[] chars) {
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 88;
                    break;
                case 4:
                    key = 120;
                    break;
                case 5:
                    key = 107;
                    break;
                default:
                    key = 30;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (99 ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
