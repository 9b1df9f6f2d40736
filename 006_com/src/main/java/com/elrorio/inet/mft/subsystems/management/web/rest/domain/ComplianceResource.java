package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.web.Resources;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Versioned;
import com.elrorio.inet.mft.subsystems.security.access.PasswordComplianceService;
import com.elrorio.inet.mft.subsystems.web.operation.account.TestResult;
import com.elrorio.inet.mft.subsystems.web.operation.account.password.DefaultPasswordComplianceFormat;
import com.elrorio.inet.mft.subsystems.web.operation.account.password.PasswordComplianceMessages;
import com.elrorio.inet.mftserver.operation.OperationFailureException;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;
import io.swagger.v3.oas.annotations.tags.Tags;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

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

@Produces("application/json")
@Tags({@Tag(name = "Domain"), @Tag(name = "Domain | Compliance")})
public class ComplianceResource extends AbstractDomainResource {

    private static final String unknownErrorKey;

    // Decodes the obfuscated resource key at class load
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 13;
                    break;
                case 1:
                    mask = 28;
                    break;
                case 2:
                    mask = 107;
                    break;
                case 3:
                    mask = 31;
                    break;
                case 4:
                    mask = 61;
                    break;
                case 5:
                    mask = 82;
                    break;
                default:
                    mask = 48;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (110 ^ mask));
            index++;
        } while (index < chars.length);
        unknownErrorKey = new String(chars).intern();
    }

    public ComplianceResource(ServletContext servletContext, HttpServletRequest request, String domainName) {
        super(servletContext, request, domainName);
    }

    @Operation(
            summary     = "Get password compliance",
            description = "Obtains password compliance descriptor.",
            responses   = {
                    @ApiResponse(responseCode = "200", description = "Password compliance descriptor"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    @GET
    @Versioned
    public PasswordServiceDescriptor get() throws RestOperationException {
        assertAuthenticated();
        try {
            return session().getPasswordServiceDescriptor(domainName);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @Operation(
            summary     = "Set password compliance",
            description = "Sets password compliance descriptor.",
            responses   = {
                    @ApiResponse(responseCode = "200", description = "Password compliance descriptor"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    @PUT
    @Versioned
    @Consumes("application/json")
    public PasswordServiceDescriptor set(@Parameter(description = "Descriptor", required = true) @Versioned PasswordServiceDescriptor descriptor) throws RestOperationException {
        assertAuthenticated();
        try {
            return session().setPasswordServiceDescriptor(domainName, descriptor);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @Operation(
            summary     = "FIPS compliance",
            description = "Gets FIPS mode state.",
            responses   = {
                    @ApiResponse(responseCode = "200", description = "FIPS mode state"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    @Path("/fips")
    @GET
    public boolean fipsModeStatus() {
        assertAuthenticated();
        try {
            return session().getComplianceSettings(domainName).fipsModeEnabled;
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @Operation(
            summary     = "Enable/disable FIPS compliance",
            description = "Sets FIPS mode requirement for domain.",
            responses   = {
                    @ApiResponse(responseCode = "204", description = "FIPS mode changed successfully"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    @Path("/fips")
    @POST
    public void fipsModeStatus(@Parameter(description = "FIPS required", required = true) @DefaultValue("true") boolean required) {
        assertAuthenticated();
        try {
            session().setFipsModeEnabled(domainName, required);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @Operation(hidden = true, summary = "Test username pattern", description = "Validates the account username compliance pattern.")
    @Path("/test-pattern")
    @POST
    @Produces({"application/json", "text/plain"})
    public TestResult testPattern(@Parameter(description = "Pattern", required = true) @DefaultValue("") String pattern) {
        assertAuthenticated();
        try {
            Pattern.compile(pattern);
            return TestResult.success();
        } catch (PatternSyntaxException e) {
            return TestResult.error(e.getMessage());
        }
    }

    @Operation(summary = "Test username compliance", description = "Validates the account username compliance.")
    @Path("/test-username")
    @POST
    @Produces({"application/json", "text/plain"})
    public TestResult testUsername(@Parameter(description = "Username", required = true) @DefaultValue("") String username,
                                   @Context Resources resources) {
        assertAuthenticated();
        try {
            session().checkUsernameCompliance(domainName, username);
            return TestResult.success();
        } catch (OperationFailureException e) {
            return testResultFor(e, resources);
        } catch (Throwable e) {
            return TestResult.error(resources.getString(unknownErrorKey));
        }
    }

    @Operation(summary = "Test password compliance", description = "Validates the account password compliance.")
    @Path("/test-pwd")
    @POST
    @Consumes("application/x-www-form-urlencoded")
    @Produces({"application/json", "text/plain"})
    public TestResult testPassword(@Parameter(description = "Password", required = true) @FormParam("password") String password,
                                   @Parameter(description = "Account name (login)", required = false) @FormParam("account") @DefaultValue("") String account,
                                   @Context Resources resources) {
        assertAuthenticated();
        try {
            session().checkPasswordCompliance(domainName, account, password);
            return TestResult.success();
        } catch (Throwable e) {
            return testResultFor(e, resources);
        }
    }

    private TestResult testResultFor(Throwable e, Resources resources) {
        DefaultPasswordComplianceFormat<TestResult> format = new DefaultPasswordComplianceFormat<>(
                (key, parameters) -> TestResult.error(resources.getString(key, parameters))
        );
        if (e.getCause() instanceof PasswordComplianceService.OperationException) {
            return format.format(e.getCause(), new PasswordComplianceMessages.ServerManagerMessages());
        } else {
            return format.format(e.getCause(), new PasswordComplianceMessages.ServerManagerMessages());
        }
    }

}
