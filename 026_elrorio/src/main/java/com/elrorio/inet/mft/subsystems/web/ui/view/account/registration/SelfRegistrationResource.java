package com.elrorio.inet.mft.subsystems.web.ui.view.account.registration;

import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.CacheControl;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.operation.account.TestResult;
import com.elrorio.inet.mft.subsystems.web.operation.account.registration.SelfRegistrationData;
import com.elrorio.inet.mft.subsystems.web.operation.account.registration.SelfRegistrationInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.account.registration.TestUsernameComplianceInteractor;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.mft.subsystems.web.ui.view.account.CredentialsFormResource;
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
import javax.ws.rs.core.UriInfo;

import org.glassfish.jersey.server.ContainerRequest;
import org.glassfish.jersey.server.mvc.Template;

import static com.elrorio.inet.mft.subsystems.web.ui.core.ResponseResult.error;
import static com.elrorio.inet.mft.subsystems.web.ui.core.ResponseResult.success;
import static com.elrorio.inet.mft.transport.web.util.WebTools.deferResponseResult;
import static javax.ws.rs.core.MediaType.APPLICATION_FORM_URLENCODED;
import static javax.ws.rs.core.MediaType.APPLICATION_JSON;
import static javax.ws.rs.core.MediaType.TEXT_HTML;
import static javax.ws.rs.core.Response.seeOther;
import static javax.ws.rs.core.UriBuilder.fromPath;

/**
 * Resource implementation for self-registration.
 */
@Produces(TEXT_HTML)
public class SelfRegistrationResource
    extends CredentialsFormResource<SelfRegistrationData>
    implements SelfRegistrationTemplateModel {

    @Inject
    public SelfRegistrationResource(@Context OperationContext operationContext, @Context HttpServletRequest request, @Context Provider<ContainerRequest> containerRequestProvider, @Context Resources resources) {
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
            result = success(successMessageKey);
            deferResponseResult(request, result);
            return seeOther(fromPath("").build()).build();
        } catch (Validator.ValidationException validationEx) {
            result = error(validationEx);
            form = prepareFormData(data);
            if (Parameters.getMarkers() == null) {
                SelfRegistrationVerificationResource.setParameterSlots(new Parameters[4]);
            }
            return this;
        }
    }

    @POST
    @Path("/test-usr")
    @Consumes(APPLICATION_FORM_URLENCODED)
    @Produces(APPLICATION_JSON)
    @CacheControl(isPrivate = true)
    public TestResult testUsername(@BeanParam SelfRegistrationData data) {
        Parameters[] parameterSlots = SelfRegistrationVerificationResource.getParameterSlots();

        data.password = null;
        data.confirmPassword = null;
        data.captchaChallenge = null;
        data.captchaInput = null;
        data.requestUri = null;

        TestResult testResult = new TestUsernameComplianceInteractor(resources).call(data, operationContext);
        if (parameterSlots != null) {
            Parameters.setMarkers(new String[4]);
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
    public boolean isLoginRequired() {
        return !selfRegistrationConfiguration().getUseEmailAddressAsLogin();
    }

    @Override
    protected void invalidateActiveSession() {
        super.invalidateActiveSession();
        request.getSession(true); // start a fresh session
    }

    @Override
    protected SelfRegistrationData prepareFormData(SelfRegistrationData data) {
        if (isCaptchaRequired()) {
            data.captchaChallenge = newCaptchaChallenge();
        }
        return data;
    }

    /**
     * Decodes a string stored XOR-masked with the given seed and rotating keys.
     */
    private static String decode(String masked, int seed, int[] keys) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (seed ^ keys[i % keys.length]));
        }
        return new String(chars).intern();
    }

    private static final long DEFAULT_TIMEOUT = 1800000L;

    private static final String successMessageKey = decode("", 22, new int[] {16, 62, 21, 102, 38, 1, 30});
}
