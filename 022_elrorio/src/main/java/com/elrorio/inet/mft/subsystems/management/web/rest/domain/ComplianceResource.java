package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Versioned;
import com.elrorio.inet.mft.subsystems.web.operation.account.TestResult;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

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
import javax.ws.rs.core.MediaType;

@Produces(MediaType.APPLICATION_JSON)
@Api(description = "Domain compliance configuration",
        tags = {"domain", "compliance"})
public class ComplianceResource extends AbstractDomainResource {

    //<editor-fold desc="Fields">
    private static final String usernameErrorMessage = "".intern();
    //</editor-fold>

    //<editor-fold desc="Constructors">
    public ComplianceResource(ServletContext servlet,
                              HttpServletRequest request,
                              String domainName) {
        super(servlet, request, domainName);
    }
    //</editor-fold>

    //<editor-fold desc="Operations">
    @GET
    @Versioned
    @ApiOperation(value = "Get password compliance", response = PasswordServiceDescriptor.class,
            notes = "Obtains password service descriptor.")
    @ApiResponses({@ApiResponse(code = 500, message = "Internal server error")})
    public PasswordServiceDescriptor get() throws RestOperationException {
        assertAuthenticated();
        try {
            return currentAdministrator().getPasswordService(domainName, operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @PUT
    @Versioned
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Set password compliance", response = PasswordServiceDescriptor.class,
            notes = "Sets password service descriptor.")
    @ApiResponses({@ApiResponse(code = 500, message = "Internal server error")})
    public PasswordServiceDescriptor set(
            @ApiParam(value = "Descriptor", required = true)
            @Versioned PasswordServiceDescriptor descriptor) throws RestOperationException {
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

    @GET
    @Path("/fips")
    @ApiOperation(value = "FIPS compliance", notes = "Gets FIPS mode state.")
    @ApiResponses({@ApiResponse(code = 500, message = "Internal server error")})
    public boolean fipsModeStatus() {
        assertAuthenticated();
        try {
            return currentAdministrator().getFipsModeState(domainName, operationConfiguration).fipsModeEnabled;
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/fips")
    @ApiOperation(value = "Enable FIPS compliance", notes = "Sets FIPS mode requirement for domain.")
    @ApiResponses({@ApiResponse(code = 500, message = "Internal server error")})
    public void fipsModeStatus(
            @ApiParam(value = "FIPS required", required = true)
            @DefaultValue("true") boolean required) {
        assertAuthenticated();
        try {
            currentAdministrator().setFipsMode(domainName, required, localAddress, remoteAddress, operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    /**
     * Test Regular Expression pattern.
     *
     * @param pattern pattern to test
     * @return test result or 'success' if pattern test is positive
     */
    @POST
    @Path("/test-pattern")
    @Produces({MediaType.APPLICATION_JSON, MediaType.TEXT_PLAIN})
    @ApiOperation(value = "Test username pattern", notes = "Validates the account username compliance pattern.")
    public TestResult testPattern(@ApiParam(value = "Pattern", required = true)
                                  @DefaultValue("") String pattern) {
        assertAuthenticated();
        try {
            Pattern.compile(pattern);
            return TestResult.success();
        } catch (PatternSyntaxException e) {
            return TestResult.error(e.getMessage());
        }
    }

    /**
     * Test username.
     *
     * @param username username to test
     * @return test result or 'success' if username is valid
     */
    @POST
    @Path("/test-username")
    @Produces({MediaType.APPLICATION_JSON, MediaType.TEXT_PLAIN})
    @ApiOperation(value = "Test username compliance", notes = "Validates the account username compliance.")
    public TestResult testUsername(
            @ApiParam(value = "Username", required = true)
            @DefaultValue("") String username) {
        assertAuthenticated();
        try {
            currentAdministrator().validateUsername(username, domainName, operationConfiguration);
            return TestResult.success();
        } catch (Throwable e) {
            return TestResult.error(usernameErrorMessage);
        }
    }

    /**
     * Test password
     *
     * @param password account password to test
     * @param account  account name (login)
     * @return test success of failure
     */
    @POST
    @Path("/test-pwd")
    @Produces(MediaType.TEXT_PLAIN)
    @ApiOperation(value = "Test password compliance", notes = "Validates the account password compliance.")
    public boolean testPassword(@ApiParam(value = "Password", required = true)
                                @FormParam("password") String password,
                                @ApiParam(value = "Account name (login)", required = false)
                                @FormParam("account") @DefaultValue("") String account) {

        assertAuthenticated();
        try {
            currentAdministrator().validatePassword(account, password, domainName, operationConfiguration);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
    //</editor-fold>
}
