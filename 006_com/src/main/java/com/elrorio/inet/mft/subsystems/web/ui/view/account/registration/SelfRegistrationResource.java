package com.elrorio.inet.mft.subsystems.web.ui.view.account.registration;

import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.CacheControl;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.operation.account.TestResult;
import com.elrorio.inet.mft.subsystems.web.operation.account.registration.SelfRegistrationData;
import com.elrorio.inet.mft.subsystems.web.operation.account.registration.SelfRegistrationInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.account.registration.TestUsernameComplianceInteractor;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.mft.subsystems.web.ui.core.ResponseResult;
import com.elrorio.inet.mft.subsystems.web.ui.view.account.CredentialsFormResource;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.Parameters;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;
import javax.ws.rs.core.UriInfo;

import org.glassfish.jersey.server.ContainerRequest;
import org.glassfish.jersey.server.mvc.Template;

@Produces("text/html")
public class SelfRegistrationResource extends CredentialsFormResource<SelfRegistrationData> implements SelfRegistrationTemplateModel {

    private static final long DEFAULT_TIMEOUT = 1800000L;

    private static final String successMessage;

    static {
        // XOR-decodes the obfuscated message key
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 111;
                    break;
                case 1:
                    mask = 39;
                    break;
                case 2:
                    mask = 112;
                    break;
                case 3:
                    mask = 20;
                    break;
                case 4:
                    mask = 104;
                    break;
                case 5:
                    mask = 121;
                    break;
                default:
                    mask = 11;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (92 ^ mask));
            index++;
        } while (index < chars.length);
        successMessage = new String(chars).intern();
    }

    @Inject
    public SelfRegistrationResource(@Context OperationContext operationContext, @Context HttpServletRequest request,
                                    @Context Provider<ContainerRequest> containerRequestProvider, @Context Resources resources) {
        super(operationContext, request, containerRequestProvider, resources);
    }

    @GET
    @Template(name = "/account/registration/signup-form")
    public Object registrationForm() {
        invalidateActiveSession();
        form = prepareFormData(new SelfRegistrationData());
        return this;
    }

    @POST
    @Template(name = "/account/registration/signup-form")
    public Object sendVerificationEmail(@BeanParam SelfRegistrationData data, @Context UriInfo uriInfo) {
        data.requestUri = uriInfo.getRequestUri();

        try {
            new SelfRegistrationInteractor().call(data, operationContext);
            result = ResponseResult.success(successMessage);
            WebTools.deferResponseResult(request, result);
            return Response.seeOther(UriBuilder.fromPath("").build(new Object[0])).build();
        } catch (Validator.ValidationException e) {
            result = ResponseResult.error(e);
            form = prepareFormData(data);
            if (Parameters.current() != null) {
                SelfRegistrationVerificationResource.setParameters(new Parameters[4]);
            }
            return this;
        }
    }

    @POST
    @Path("/test-usr")
    @Consumes("application/x-www-form-urlencoded")
    @Produces("application/json")
    @CacheControl(isPrivate = true)
    public TestResult testUsername(@BeanParam SelfRegistrationData data) {
        data.password = null;
        data.confirmPassword = null;
        Parameters[] parameters = SelfRegistrationVerificationResource.getParameters();
        data.captchaInput = null;
        data.captchaChallenge = null;
        data.requestUri = null;
        TestResult testResult = new TestUsernameComplianceInteractor(resources).call(data, operationContext);
        if (parameters != null) {
            Parameters.update(new int[1]);
        }
        return testResult;
    }

    @GET
    @Path("/tac")
    @Template(name = "/account/registration/terms-and-conditions.ftl")
    public Object termsAndConditions() {
        return this;
    }

    @Override
    public long getTimeout() {
        return DEFAULT_TIMEOUT;
    }

    @Override
    public boolean isCaptchaRequired() {
        return selfRegistrationConfiguration().getCaptchaRequired();
    }

    @Override
    public boolean isCompanyNameRequired() {
        return selfRegistrationConfiguration().getCompanyNameRequired();
    }

    @Override
    public boolean isLoginRequired() {
        return !selfRegistrationConfiguration().getUseEmailAddressAsLogin();
    }

    @Override
    protected void invalidateActiveSession() {
        super.invalidateActiveSession();
        request.getSession(true);
    }

    @Override
    protected SelfRegistrationData prepareFormData(SelfRegistrationData data) {
        if (isCaptchaRequired()) {
            data.captchaChallenge = newCaptchaChallenge();
        }
        return data;
    }
}
