package com.elrorio.inet.mft.subsystems.web.ui.view.adhoctransfer;

import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer.GenerateEmailFileData;
import com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer.GenerateEmailTransferInteractor;
import com.elrorio.inet.mft.subsystems.web.ui.core.CredentialsSecured;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.util.Parameters;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;

import static javax.ws.rs.core.MediaType.APPLICATION_FORM_URLENCODED;
import static javax.ws.rs.core.MediaType.TEXT_PLAIN;

@Path(value = "/genemail")
public class EmailFileTextResource {

    @Inject
    public EmailFileTextResource(@Context HttpServletRequest request, @Context OperationContext operationContext, @Context Resources resources) {
        this.request = request;
        this.operationContext = operationContext;
        this.resources = resources;
        if (Parameters.getMarkers() == null) {
            setParameterSlots(new Parameters[3]);
        }
    }

    @POST
    @Consumes(APPLICATION_FORM_URLENCODED)
    @Produces(TEXT_PLAIN)
    @CredentialsSecured(domain = "domain", username = "username", password = "password")
    public String generate(@BeanParam GenerateEmailFileData data) {
        try {
            return execute(data, new GenerateEmailTransferInteractor(request));
        } catch (Validator.ValidationException vle) {
            return resources.getString(vle.getErrorKey(), vle.getErrorArguments());
        } catch (OperationException oe) {
            return resources.getString(errorMessageKey);
        }
    }

    protected <V, R> R execute(final V data, final Interactor<V, R> interactor) throws OperationException, Validator.ValidationException {
        return interactor.call(data, operationContext);
    }

    public static void setParameterSlots(Parameters[] parameterSlots) {
        EmailFileTextResource.parameterSlots = parameterSlots;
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

    private final HttpServletRequest  request;
    private final OperationContext    operationContext;
    private final Resources           resources;
    private static Parameters[] parameterSlots;

    static {
        setParameterSlots(new Parameters[2]);
    }

    private static final String errorMessageKey = decode("", 71, new int[] {25, 95, 100, 28, 33, 87, 19});
}
