package com.elrorio.inet.mft.subsystems.web.ui.view.account.registration;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.operation.account.registration.VerifyRegistrationInteractor;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.mft.subsystems.web.ui.view.AbstractFormResource;
import com.elrorio.util.Parameters;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.GET;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.UriInfo;

import org.glassfish.jersey.server.ContainerRequest;
import org.glassfish.jersey.server.mvc.Template;

import static com.elrorio.inet.mft.subsystems.web.ui.core.ResponseResult.error;
import static com.elrorio.inet.mft.subsystems.web.ui.core.ResponseResult.success;
import static com.elrorio.inet.mft.transport.web.util.WebTools.deferResponseResult;
import static javax.ws.rs.core.MediaType.TEXT_HTML;
import static javax.ws.rs.core.Response.seeOther;

@Produces(TEXT_HTML)
public class SelfRegistrationVerificationResource extends AbstractFormResource {

    @Inject
    public SelfRegistrationVerificationResource(@Context OperationContext operationContext, @Context HttpServletRequest request, @Context Provider<ContainerRequest> containerRequestProvider, @Context Resources resources) {
        super(operationContext, request, containerRequestProvider, resources);
    }

    @GET
    @Template(name = "/account/registration/verification-complete")
    public Object verifyRegistration(@QueryParam("c") String confirmationCode, @Context UriInfo uriInfo) {
        try {
            new VerifyRegistrationInteractor().call(confirmationCode, operationContext);
            result = success(successMessageKey);
            deferResponseResult(request, result);
            return seeOther(loginServiceUri()).build();
        } catch (Validator.ValidationException e) {
            result = error(e);
            return this;
        }
    }

    public static void setParameterSlots(Parameters[] parameterSlots) {
        SelfRegistrationVerificationResource.parameterSlots = parameterSlots;
    }

    public static Parameters[] getParameterSlots() {
        return parameterSlots;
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

    private static Parameters[] parameterSlots;

    static {
        setParameterSlots(null);
    }

    private static final String successMessageKey = decode("", 26, new int[] {82, 118, 104, 73, 118, 100, 62});
}
