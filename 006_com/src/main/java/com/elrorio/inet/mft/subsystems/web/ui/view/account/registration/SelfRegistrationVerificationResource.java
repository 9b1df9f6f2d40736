package com.elrorio.inet.mft.subsystems.web.ui.view.account.registration;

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

@Produces("text/html")
public class SelfRegistrationVerificationResource extends AbstractFormResource {

    private static Parameters[] parameters;

    private static final String successMessage;

    static {
        setParameters((Parameters[]) null);
        // XOR-decodes the obfuscated message key
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 23;
                    break;
                case 1:
                    mask = 47;
                    break;
                case 2:
                    mask = 123;
                    break;
                case 3:
                    mask = 26;
                    break;
                case 4:
                    mask = 122;
                    break;
                case 5:
                    mask = 72;
                    break;
                default:
                    mask = 102;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (87 ^ mask));
            index++;
        } while (index < chars.length);
        successMessage = new String(chars).intern();
    }

    @Inject
    public SelfRegistrationVerificationResource(@Context OperationContext operationContext, @Context HttpServletRequest request,
                                                @Context Provider<ContainerRequest> containerRequestProvider, @Context Resources resources) {
        super(operationContext, request, containerRequestProvider, resources);
    }

    @GET
    @Template(name = "/account/registration/verification-complete")
    public Object verifyRegistration(@QueryParam("c") String verificationCode, @Context UriInfo uriInfo) {
        try {
            new VerifyRegistrationInteractor().call(verificationCode, operationContext);
            result = ResponseResult.success(successMessage);
            WebTools.deferResponseResult(request, result);
            return Response.seeOther(loginServiceUri()).build();
        } catch (Validator.ValidationException e) {
            result = ResponseResult.error(e);
            return this;
        }
    }

    public static void setParameters(Parameters[] parameters) {
        SelfRegistrationVerificationResource.parameters = parameters;
    }

    public static Parameters[] getParameters() {
        return parameters;
    }
}
