package com.elrorio.inet.mft.subsystems.web.ui.view.account.registration;

import com.elrorio.inet.filetransfer.SelfRegistrationServiceDescriptor;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.operation.account.registration.SelfRegistrationData;
import com.elrorio.inet.mft.subsystems.web.operation.account.registration.SelfRegistrationInteractor;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.mft.subsystems.web.ui.core.ResponseResult;
import com.elrorio.inet.mft.subsystems.web.ui.view.AbstractFormResource;
import com.elrorio.inet.mft.transport.web.captcha.ChallengeFormat;
import com.elrorio.inet.mft.transport.web.captcha.JCaptchaService;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.BeanParam;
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
public class SelfRegistrationResource extends AbstractFormResource<SelfRegistrationData> implements SelfRegistrationTemplateModel {

    private SelfRegistrationServiceDescriptor descriptor;
    private WebConfiguration webConfiguration;
    private Set<String> domainNames;

    private static final String successMessage = decode("");

    @Inject
    public SelfRegistrationResource(@Context OperationContext oc, @Context HttpServletRequest request,
                                    @Context Provider<ContainerRequest> webContext, @Context Resources resources) {
        super(oc, request, webContext, resources);
    }

    @GET
    @Template(name = "/account/registration/signup-form")
    public Object registrationForm() {
        invalidateActiveSession();
        boolean flag = SelfRegistrationVerificationResource.getVerificationActive();
        form = new SelfRegistrationData();
        if ( isCaptchaRequired() ) {
            form.captchaChallenge = newCaptchaChallenge();
        }
        if ( Parameters.getFlags() != null ) {
            SelfRegistrationVerificationResource.setVerificationActive(!flag);
        }
        return this;
    }

    @POST
    @Template(name = "/account/registration/signup-form")
    public Object sendVerificationEmail(@BeanParam SelfRegistrationData data, @Context UriInfo request) {
        boolean flag = SelfRegistrationVerificationResource.isVerificationInactive();
        data.requestUri = request.getRequestUri();
        try {
            new SelfRegistrationInteractor().call(data, operationContext);
            result = ResponseResult.success(successMessage);
            WebTools.deferResponseResult(this.request, result);
            return Response.seeOther(UriBuilder.fromPath("").build(new Object[0])).build();
        } catch (Validator.ValidationException e) {
            result = ResponseResult.error(e);
            if ( isCaptchaRequired() ) {
                data.captchaChallenge = newCaptchaChallenge();
            }
            form = data;
            if ( !flag ) {
                Parameters.setFlags(new int[1]);
            }
        }
        return this;
    }

    @GET
    @Path("/tac")
    @Template(name = "/account/registration/terms-and-conditions.ftl")
    public Object termsAndConditions() { return this; }

    @Override
    public boolean isCaptchaRequired() { return serviceDescriptor().getCaptchaRequired(); }

    @Override
    public boolean isLoginRequired() { return !serviceDescriptor().getUseEmailAddressAsLogin(); }

    @Override
    public boolean isDomainVisible() { return webConfiguration().isDomainVisible(); }

    @Override
    public boolean isDomainDropdown() { return webConfiguration().isDomainDropdown(); }

    @Override
    public String getDefaultDomain() { return webConfiguration().getDefaultDomain(); }

    @Override
    public Set<String> getDomainNames() {
        if ( domainNames == null ) {
            domainNames = new TreeSet<String>(Arrays.asList(operationContext.operationConfiguration.domains.names()));
        }
        return domainNames;
    }

    private WebConfiguration webConfiguration() {
        if ( webConfiguration == null ) {
            webConfiguration = loadWebConfiguration();
        }
        return webConfiguration;
    }

    private SelfRegistrationServiceDescriptor serviceDescriptor() {
        if ( descriptor == null ) {
            descriptor = loadSelfRegistrationConfiguraton();
        }
        return descriptor;
    }

    private String newCaptchaChallenge() {
        return ChallengeFormat.format(JCaptchaService.getInstance().generateChallenge());
    }

    // Each character is XORed with 21 and a rotating seven-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 4;
                    break;
                case 4:
                    key = 89;
                    break;
                case 5:
                    key = 71;
                    break;
                default:
                    key = 19;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (21 ^ key));
        }
        return new String(chars).intern();
    }

}
