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
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;
import javax.ws.rs.core.UriInfo;

import org.glassfish.jersey.server.ContainerRequest;
import org.glassfish.jersey.server.mvc.Template;

@Produces(MediaType.TEXT_HTML)
public class SelfRegistrationResource extends CredentialsFormResource<SelfRegistrationData> implements SelfRegistrationTemplateModel {
    
    private static final long DEFAULT_TIMEOUT = 1800000L;
    private static final String successMessage;
    
    static {
        successMessage = decode("");
    }
    
    @Inject
    public SelfRegistrationResource(@Context OperationContext operationContext, @Context HttpServletRequest request,
                                    @Context Provider<ContainerRequest> containerRequestProvider,
                                    @Context Resources resources) {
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
        try {
            SelfRegistrationVerificationResource.getSessionState();
            data.requestUri = uriInfo.getRequestUri();
            try {
                new SelfRegistrationInteractor().call(data, operationContext);
                result = ResponseResult.success(successMessage);
                WebTools.deferResponseResult(request, result);
                return Response.seeOther(UriBuilder.fromPath("").build()).build();
            } catch (Validator.ValidationException e) {
                result = ResponseResult.error(e);
                form = prepareFormData(data);
                if (Parameters.getFlowCounter() != 0) {
                    SelfRegistrationVerificationResource.setSessionState(new int[2]);
                }
                return (this);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    
    @POST
    @Path("/test-usr")
    @CacheControl(isPrivate = true)
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    @Produces(MediaType.APPLICATION_JSON)
    public TestResult testUsername(@BeanParam SelfRegistrationData data) {
        data.password = null;
        data.confirmPassword = null;
        int[] state = SelfRegistrationVerificationResource.getSessionState();
        data.captchaInput = null;
        data.captchaChallenge = null;
        data.requestUri = null;
        TestResult result = new TestUsernameComplianceInteractor(resources).call(data, operationContext);
        if (state == null) {
            int counter = Parameters.getFlowCounter();
            counter++;
            Parameters.setFlowCounter(counter);
        }
        return result;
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
        // Rebuild a fresh new session
        request.getSession(true);
    }
    
    @Override
    protected SelfRegistrationData prepareFormData(SelfRegistrationData data) {
        if (isCaptchaRequired()) {
            data.captchaChallenge = newCaptchaChallenge();
        }
        return data;
    }
    
    // Reverses the XOR masking applied to the embedded message key
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 104;
                    break;
                case 1:
                    mask = 26;
                    break;
                case 2:
                    mask = 77;
                    break;
                case 3:
                    mask = 101;
                    break;
                case 4:
                    mask = 123;
                    break;
                case 5:
                    mask = 68;
                    break;
                default:
                    mask = 76;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (81 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
    
    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    
}
