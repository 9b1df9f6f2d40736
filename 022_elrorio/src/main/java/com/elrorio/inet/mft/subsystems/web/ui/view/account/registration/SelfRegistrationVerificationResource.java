package com.elrorio.inet.mft.subsystems.web.ui.view.account.registration;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.operation.account.registration.VerifyRegistrationInteractor;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.mft.subsystems.web.ui.core.ResponseResult;
import com.elrorio.inet.mft.subsystems.web.ui.view.AbstractFormResource;
import com.elrorio.inet.mft.transport.web.util.WebTools;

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

 @Produces("text/html")
public class SelfRegistrationVerificationResource extends AbstractFormResource  {

    private static boolean verificationActive;

    static {
        setVerificationActive(false);
    }

    private static final String verificationSuccessMessage = decode("");

    @Inject
    public SelfRegistrationVerificationResource(@Context OperationContext oc, @Context HttpServletRequest request,
                                                @Context Provider<ContainerRequest> webContext, @Context Resources resources) {
        super(oc, request, webContext, resources);
    }

    @GET
    @Template(name = "/account/registration/verification-complete")
    public Object verifyRegistration(@QueryParam("c") String code, @Context UriInfo request) {
        try {
            new VerifyRegistrationInteractor().call(code, operationContext);
            result = ResponseResult.success(verificationSuccessMessage);
            WebTools.deferResponseResult(this.request, result);
            return Response.seeOther(loginServiceUri()).build();
        } catch (Validator.ValidationException e) {
            result = ResponseResult.error(e);
        }
        return this;
    }

    public static void setVerificationActive(boolean verificationActive) {
        SelfRegistrationVerificationResource.verificationActive = verificationActive;
    }

    public static boolean getVerificationActive() {
        return verificationActive;
    }

    public static boolean isVerificationInactive() {
        return !getVerificationActive();
    }

    // Each character is XORed with 104 and a rotating seven-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 99;
                    break;
                case 4:
                    key = 6;
                    break;
                case 5:
                    key = 92;
                    break;
                default:
                    key = 112;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (104 ^ key));
        }
        return new String(chars).intern();
    }
}
