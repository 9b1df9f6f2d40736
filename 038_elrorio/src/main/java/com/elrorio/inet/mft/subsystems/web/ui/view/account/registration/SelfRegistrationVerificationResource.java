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
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.glassfish.jersey.server.ContainerRequest;
import org.glassfish.jersey.server.mvc.Template;

@Produces(MediaType.TEXT_HTML)
public class SelfRegistrationVerificationResource extends AbstractFormResource {
    
    private static int[] sessionState = new int[5];
    private static final String successMessage;
    
    static {
        successMessage = decode("");
    }
    
    @Inject
    public SelfRegistrationVerificationResource(@Context OperationContext operationContext,
                                                @Context HttpServletRequest request,
                                                @Context Provider<ContainerRequest> containerRequestProvider,
                                                @Context Resources resources) {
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
            return (this);
        }
    }
    
    public static void setSessionState(int[] state) { sessionState = state; }
    public static int[] getSessionState() { return sessionState; }
    
    // Reverses the XOR masking applied to the embedded message key
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 127;
                    break;
                case 1:
                    mask = 121;
                    break;
                case 2:
                    mask = 31;
                    break;
                case 3:
                    mask = 15;
                    break;
                case 4:
                    mask = 110;
                    break;
                case 5:
                    mask = 81;
                    break;
                default:
                    mask = 101;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (38 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
