package com.elrorio.inet.mft.subsystems.web.ui.api;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.account.TestRegularExpressionInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.account.TestResult;
import com.elrorio.inet.mft.subsystems.web.operation.account.password.TestPasswordComplianceInteractor;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.FormParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

@Api(
    tags = { "domain", "administration" },
    description = "Domain account compliance operations")
public class PasswordComplianceResource
    extends AbstractResource {

    public PasswordComplianceResource(@Context OperationContext operationContext,
                                      @Context HttpServletRequest httpServletRequest) {
        super(operationContext, httpServletRequest);
    }


    @POST
    @ApiOperation(
        value = "Test password compliance",
        notes = "Validates the account password compliance.")
    @Produces({ MediaType.APPLICATION_JSON, MediaType.TEXT_PLAIN })
    @Path("/test-pwd")
    public TestResult testPassword(
        @ApiParam(
            value = "Password",
            required = true)
        @FormParam("password")
            String password,
        @ApiParam(
            value = "Account name (login)",
            required = false)
        @FormParam("account")
        @DefaultValue("")
            String account,
        @Context Resources resources)
        throws Exception {
        assertAuthenticated();
        
        return execute(password, new TestPasswordComplianceInteractor(account, resources));
    }

    @POST
    @ApiOperation(
        value = "Test regular expression",
        notes = "Validates the regular expression.")
    @Produces({ MediaType.APPLICATION_JSON, MediaType.TEXT_PLAIN })
    @Path("/test-regex")
    public TestResult testRegex(
        @ApiParam(
            value = "Regular expression",
            required = true)
            String regex,
        @Context Resources resources)
        throws Exception {
        assertAuthenticated();

        return execute(regex, new TestRegularExpressionInteractor(resources));
    }
}
