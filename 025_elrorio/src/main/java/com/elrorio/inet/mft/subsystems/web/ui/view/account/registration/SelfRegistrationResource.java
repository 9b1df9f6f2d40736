package com.elrorio.inet.mft.subsystems.web.ui.view.account.registration;

import static javax.ws.rs.core.MediaType.TEXT_HTML;

import com.elrorio.inet.mft.SelfRegistrationServiceDescriptor;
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

@Produces(TEXT_HTML)
public class SelfRegistrationResource extends AbstractFormResource<SelfRegistrationData>
                                   implements SelfRegistrationTemplateModel {

    private SelfRegistrationServiceDescriptor descriptor;
    private WebConfiguration webConfiguration;
    private Set<String> domainNames;

    @Inject
    public SelfRegistrationResource(@Context OperationContext operationContext,
                                    @Context HttpServletRequest request,
                                    @Context Provider<ContainerRequest> containerRequest,
                                    @Context Resources resources) {
        super(operationContext, request, containerRequest, resources);
    }

    @GET
    @Template(name = "/account/registration/signup-form")
    public Object registrationForm() {
        invalidateActiveSession();
        form = new SelfRegistrationData();
        if (isCaptchaRequired()) {
            form.captchaChallenge = newCaptchaChallenge();
        }
        if (Parameters.getCachedKeys() != null) {
            SelfRegistrationVerificationResource.setParameterCache(new Parameters[2]);
        }
        return this;
    }

    @POST
    @Template(name = "/account/registration/signup-form")
    public Object sendVerificationEmail(final @BeanParam SelfRegistrationData form, @Context UriInfo uriInfo) {
        Parameters[] parameterCache = SelfRegistrationVerificationResource.getParameterCache();

        form.requestUri = uriInfo.getRequestUri();
        try {
            new SelfRegistrationInteractor().call(form, operationContext);
            result = ResponseResult.success(successKey);
            WebTools.deferResponseResult(request, result);
            return Response.seeOther(UriBuilder.fromPath("").build()).build();
        } catch (Validator.ValidationException e) {
            result = ResponseResult.error(e);
            if (isCaptchaRequired()) {
                form.captchaChallenge = newCaptchaChallenge();
            }
            this.form = form;
        }
        if (parameterCache == null) {
            Parameters.setCachedKeys(new String[5]);
        }
        return this;
    }

    @GET
    @Path("/tac")
    @Template(name = "/account/registration/terms-and-conditions.ftl")
    public Object termsAndConditions() {
        return this;
    }

    @Override
    public boolean isCaptchaRequired() {
        return serviceDescriptor().getCaptchaRequired();
    }

    @Override
    public boolean isLoginRequired() {
        return !serviceDescriptor().getUseEmailAddressAsLogin();
    }

    @Override
    public boolean isDomainVisible() {
        return webConfiguration().isDomainVisible();
    }

    @Override
    public boolean isDomainDropdown() {
        return webConfiguration().isDomainDropdown();
    }

    @Override
    public String getDefaultDomain() {
        return webConfiguration().getDefaultDomain();
    }

    @Override
    public Set<String> getDomainNames() {
        if (domainNames == null) {
            domainNames = new TreeSet<>(Arrays.asList(operationContext.server.domains.getNames()));
        }
        return domainNames;
    }

    private WebConfiguration webConfiguration() {
        if (webConfiguration == null) {
            webConfiguration = loadWebConfiguration();
        }
        return webConfiguration;
    }

    private SelfRegistrationServiceDescriptor serviceDescriptor() {
        if (descriptor == null) {
            descriptor = loadSelfRegistrationConfiguraton();
        }
        return descriptor;
    }

    private String newCaptchaChallenge() {
        return ChallengeFormat.format(JCaptchaService.getInstance().generateChallenge());
    }

    private static final String successKey;

    static {
        // the message key is stored XOR-encoded
        char[] chars = "".toCharArray();
        int[] mask = {70, 119, 123, 97, 127, 123, 109};
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (55 ^ mask[i % 7]));
            i++;
        } while (i < chars.length);
        successKey = new String(chars).intern();
    }
}
