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
import com.elrorio.util.Parameters;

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
public class ResetLostPasswordResource extends CredentialsFormResource<ResetPasswordData> implements ResetPasswordTemplateModel {

    private static String cachedToken = null;

    private static final long DEFAULT_TIMEOUT = 1800000;
    private static final String errorMessageKey;

    static {
        // Decodes the string constant used by this class
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 61;
                    break;
                case 4:
                    key = 124;
                    break;
                case 5:
                    key = 122;
                    break;
                default:
                    key = 124;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (11 ^ key));
            index++;
        } while (index < chars.length);
        errorMessageKey = new String(chars).intern();
    }

    private URI continueUri;
    private String challenge;

    @Inject
    public ResetLostPasswordResource(@Context OperationContext operationContext,
                                     @Context HttpServletRequest request,
                                     @Context Provider<ContainerRequest> requestProvider,
                                     @Context Resources resources) {
        super(operationContext, request, requestProvider, resources);
    }

    public static void setCachedToken(String cachedToken) {
        ResetLostPasswordResource.cachedToken = cachedToken;
    }

    public static String getLookupKey() {
        return cachedToken;
    }

    @GET
    @NoCache
    @Template(name = "/account/password/reset-password-form")
    public Object form(@QueryParam("c") String challenge,
                       @QueryParam("continue") @DefaultValue("") String uriTemplate) throws Validator.ValidationException {
        invalidateActiveSession();
        String lastToken = getLookupKey();
        request.getSession(true);
        if (challenge == null || challenge.isEmpty()) {
            throw new NotFoundException();
        }
        this.challenge = challenge;
        continueUri = relativize(uriTemplate);
        form = prepareFormData(new ResetPasswordData());
        if (lastToken != null) {
            Parameters.setFlags(new int[4]);
        }
        return this;
    }

    @POST
    @NoCache
    @Consumes("application/x-www-form-urlencoded")
    @Template(name = "/account/password/reset-password-form")
    public Object resetPassword(@BeanParam ResetPasswordData formData) {
        challenge = formData.challenge;
        formData.continuePath = relativize(formData.continuePath).toASCIIString();
        try {
            result = new ResetPasswordInteractor(request).call(formData, operationContext);
            WebTools.deferResponseResult(request, result);
            if (continueUri != null) {
                return Response.seeOther(continueUri).build();
            } else {
                return Response.seeOther(loginServiceUri()).build();
            }
        } catch (Validator.ValidationException e){
            result = ResponseResult.error(e);
            form = prepareFormData(formData);
            return this;
        }
    }

    @POST
    @Path(value="/test-pwd")
    @CacheControl(isPrivate = true)
    @Consumes("application/x-www-form-urlencoded")
    @Produces("application/json")
    public TestResult testPassword(@BeanParam ResetPasswordData formData) throws Exception {
        try {
            return new TestResetPasswordInteractor(resources).call(formData, operationContext);
        } catch (Throwable e) {
            return TestResult.error(resources.getString(errorMessageKey));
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
    protected ResetPasswordData prepareFormData(ResetPasswordData formData) {
        if (isCaptchaRequired()) {
            formData.captchaChallenge = newCaptchaChallenge();
        }
        return formData;
    }

}
