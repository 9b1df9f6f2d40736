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
public class SelfRegistrationVerificationResource extends AbstractFormResource {

    private static int counter;
    private static final String successMessage;

    static {
        setCounter(46);
        successMessage = decode("");
    }

    @Inject
    public SelfRegistrationVerificationResource(@Context OperationContext operationContext, @Context HttpServletRequest request,
                                                @Context Provider<ContainerRequest> containerRequestProvider, @Context Resources resources) {
        super(operationContext, request, containerRequestProvider, resources);
    }

    @GET
    @Template(name = "/account/registration/verification-complete")
    public Object verifyRegistration(@QueryParam("c") String code, @Context UriInfo uriInfo) {
        try {
            new VerifyRegistrationInteractor().call(code, operationContext);
            result = ResponseResult.success(successMessage);
            WebTools.deferResponseResult(request, result);
            return Response.seeOther(loginServiceUri()).build();
        } catch (Validator.ValidationException e) {
            result = ResponseResult.error(e);
            return this;
        }
    }

    public static void setCounter(int statusCode) {
        counter = statusCode;
    }

    public static int getCounter() {
        return counter;
    }

    public static int statusCodes() {
        if (getCounter() == 0) {
            return 121;
        }
        return 0;
    }

    // Decodes an obfuscated string literal
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 47;
                    break;
                case 1:
                    mask = 45;
                    break;
                case 2:
                    mask = 44;
                    break;
                case 3:
                    mask = 83;
                    break;
                case 4:
                    mask = 108;
                    break;
                case 5:
                    mask = 4;
                    break;
                default:
                    mask = 34;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (21 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
