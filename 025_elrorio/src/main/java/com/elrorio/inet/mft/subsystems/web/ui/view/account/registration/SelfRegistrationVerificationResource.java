package com.elrorio.inet.mft.subsystems.web.ui.view.account.registration;

import static javax.ws.rs.core.MediaType.TEXT_HTML;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.operation.account.registration.VerifyRegistrationInteractor;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.mft.subsystems.web.ui.core.ResponseResult;
import com.elrorio.inet.mft.subsystems.web.ui.view.AbstractFormResource;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.Parameters;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.GET;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.glassfish.jersey.server.ContainerRequest;
import org.glassfish.jersey.server.mvc.Template;

@Produces(TEXT_HTML)
public class SelfRegistrationVerificationResource extends AbstractFormResource {

    @Inject
    public SelfRegistrationVerificationResource(@Context OperationContext operationContext,
                                                @Context HttpServletRequest request,
                                                @Context Provider<ContainerRequest> containerRequest,
                                                @Context Resources resources) {
        super(operationContext, request, containerRequest, resources);
    }

    @GET
    @Template(name = "/account/registration/verification-complete")
    public Object verifyRegistration(@QueryParam("c") String verificationCodeEncoded, @Context UriInfo uriInfo) {
        try {
            new VerifyRegistrationInteractor().call(verificationCodeEncoded, operationContext);
            result = ResponseResult.success(successKey);
            WebTools.deferResponseResult(request, result);
            return Response.seeOther(loginServiceUri()).build();
        } catch (Validator.ValidationException e) {
            result = ResponseResult.error(e);
            return this;
        }
    }

    public static void setParameterCache(final Parameters[] parameterCache) {
        SelfRegistrationVerificationResource.parameterCache = parameterCache;
    }

    public static Parameters[] getParameterCache() {
        return parameterCache;
    }

    private static final String successKey;
    private static Parameters[] parameterCache;

    static {
        setParameterCache(new Parameters[3]);
        // the message key is stored XOR-encoded
        char[] chars = "".toCharArray();
        int[] mask = {127, 39, 48, 31, 72, 89, 65};
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (17 ^ mask[i % 7]));
            i++;
        } while (i < chars.length);
        successKey = new String(chars).intern();
    }
}
