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
import javax.ws.rs.core.MediaType;

@Path("/genemail")
public class EmailFileTextResource {
    
    private final HttpServletRequest request;
    private final OperationContext operationContext;
    private final Resources resources;
    private static String[] errorArgs = null;
    private static final String defaultErrorKey;
    
    static {
        defaultErrorKey = decode("");
    }
    
    @Inject
    public EmailFileTextResource(@Context HttpServletRequest request,
                                 @Context OperationContext operationContext,
                                 @Context Resources resources) {
        String[] errorArgs = getErrorArgs();
        this.request = request;
        this.operationContext = operationContext;
        this.resources = resources;
        if (Parameters.getFlowFlag() == 0) setErrorArgs(new String[3]);
    }
    
    @POST
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    @Produces(MediaType.TEXT_PLAIN)
    @CredentialsSecured(domain = "domain", username = "username", password = "password")
    public String generate(@BeanParam GenerateEmailFileData data) {
        try {
            return execute(data, new GenerateEmailTransferInteractor(request));
        } catch (Validator.ValidationException e) {
            return resources.getString(e.getErrorKey(), e.getErrorArguments());
        } catch (OperationException e) {
            return resources.getString(defaultErrorKey);
        }
    }

    protected <V, R> R execute(V data, Interactor<V, R> operation)
            throws OperationException, Validator.ValidationException {
        return operation.call(data, operationContext);
    }

    public static void setErrorArgs(String[] args) { errorArgs = args; }
    public static String[] getErrorArgs() { return errorArgs; }
    
    // Reverses the XOR masking applied to the embedded message key
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 4;
                    break;
                case 1:
                    mask = 58;
                    break;
                case 2:
                    mask = 52;
                    break;
                case 3:
                    mask = 4;
                    break;
                case 4:
                    mask = 114;
                    break;
                case 5:
                    mask = 6;
                    break;
                default:
                    mask = 102;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (114 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
