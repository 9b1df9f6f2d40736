package com.elrorio.inet.mft.subsystems.web.ui.view.account.password;

import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.CacheControl;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.NoCache;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.operation.account.TestResult;
import com.elrorio.inet.mft.subsystems.web.operation.account.password.ResetPasswordData;
import com.elrorio.inet.mft.subsystems.web.operation.account.password.ResetPasswordInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.account.password.TestResetPasswordInteractor;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.mft.subsystems.web.ui.core.ResponseResult;
import com.elrorio.inet.mft.subsystems.web.ui.view.account.CredentialsFormResource;
import com.elrorio.inet.mft.transport.web.util.WebTools;

import java.net.URI;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.server.ContainerRequest;
import org.glassfish.jersey.server.mvc.Template;

@Path("/rp")
@CacheControl
@Produces("text/html")
public class ResetLostPasswordResource
        extends CredentialsFormResource<ResetPasswordData>
        implements ResetPasswordTemplateModel {

    private static final long DEFAULT_TIMEOUT = 1800000L;
    private URI continueUri;
    private String challenge;

    @Inject
    public ResetLostPasswordResource(
            @Context OperationContext operationContext,
            @Context HttpServletRequest request,
            @Context Provider<ContainerRequest> containerRequestProvider,
            @Context Resources resources
    ) {
        super(operationContext, request, containerRequestProvider, resources);
    }

    @GET
    @NoCache
    @Template(name = "/account/password/reset-password-form")
    public Object form(@QueryParam("c") String challenge, @QueryParam("continue") @DefaultValue("") String continueUri) throws Validator.ValidationException {
        invalidateActiveSession();
        request.getSession(true);
        if (challenge == null || challenge.isEmpty()) {
            throw new NotFoundException();
        }
        this.challenge = challenge;
        this.continueUri = relativize(continueUri);
        this.form = prepareFormData(new ResetPasswordData());
        return this;
    }

    @POST
    @NoCache
    @Consumes("application/x-www-form-urlencoded")
    @Template(name = "/account/password/reset-password-form")
    public Object resetPassword(@BeanParam ResetPasswordData form) {
        challenge = form.challenge;
        form.continuePath = relativize(form.continuePath).toASCIIString();
        try {
            result = new ResetPasswordInteractor(request).call(form, operationContext);
            WebTools.deferResponseResult(request, result);
            if (continueUri != null) {
                return Response.seeOther(continueUri).build();
            }
            return Response.seeOther(loginServiceUri()).build();
        } catch (Validator.ValidationException e) {
            this.result = ResponseResult.error(e);
            this.form = prepareFormData(form);
            return this;
        }
    }

    private static final String testErrorKey;

    // Decodes the packed resource key of the password test error message.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 37;
                    break;
                case 4:
                    key = 8;
                    break;
                case 5:
                    key = 29;
                    break;
                default:
                    key = 48;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (22 ^ key));
            index++;
        } while (index < chars.length);
        testErrorKey = new String(chars).intern();
    }

    @POST
    @Path("/test-pwd")
    @CacheControl(isPrivate = true)
    @Consumes("application/x-www-form-urlencoded")
    @Produces("application/json")
    public TestResult testPassword(@BeanParam ResetPasswordData form) throws Exception {
        try {
            new TestResetPasswordInteractor(resources).call(form, operationContext);
            return TestResult.success();
        } catch (Throwable t) {
            return TestResult.error(resources.getString(testErrorKey));
        }
    }

    @Override
    public long getTimeout() {
        return DEFAULT_TIMEOUT;
    }

    @Override
    public String getChallenge() {
        return challenge;
    }

    @Override
    public String getContinueUri() {
        return continueUri != null ? continueUri.toASCIIString() : "";
    }

    @Override
    protected ResetPasswordData prepareFormData(ResetPasswordData form) {
        if (isCaptchaRequired()) {
            form.captchaChallenge = newCaptchaChallenge();
        }
        return form;
    }
}
