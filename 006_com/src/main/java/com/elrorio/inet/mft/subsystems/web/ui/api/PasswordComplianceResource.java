package com.elrorio.inet.mft.subsystems.web.ui.api;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.account.TestRegularExpressionInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.account.TestResult;
import com.elrorio.inet.mft.subsystems.web.operation.account.password.TestPasswordComplianceInteractor;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;
import io.swagger.v3.oas.annotations.tags.Tags;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.FormParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;

@Tags(@Tag(name = "Domain Administration"))
public class PasswordComplianceResource extends AbstractResource {

    public PasswordComplianceResource(@Context OperationContext context, @Context HttpServletRequest httpRequest) {
        super(context, httpRequest);
    }

    @POST
    @Path("/test-pwd")
    @Consumes("application/x-www-form-urlencoded")
    @Produces({"application/json", "text/plain"})
    @Operation(
        summary = "Test password compliance",
        description = "Validates the account password compliance."
    )
    public TestResult testPassword(

        @Parameter(description = "Password", required = true)
        @FormParam("password") String password,

        @Parameter(description = "Account name (login)", required = false)
        @FormParam("account") @DefaultValue("") String account,
        @Context Resources resources) throws Exception {

        assertAuthenticated();
        return execute(password, new TestPasswordComplianceInteractor(account, resources));
    }

    @POST
    @Path("/test-regex")
    @Produces({"application/json", "text/plain"})
    @Operation(
        summary = "Test regular expression",
        description = "Validates the regular expression."
    )
    public TestResult testRegex(
        @Parameter(description = "Regular expression", required = true) String expression,
        @Context Resources resources) throws Exception {

        assertAuthenticated();
        return execute(expression, new TestRegularExpressionInteractor(resources));
    }
}
