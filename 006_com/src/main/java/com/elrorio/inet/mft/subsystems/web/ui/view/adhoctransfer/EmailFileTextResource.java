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

@Path("/genemail")
public class EmailFileTextResource {

    private final HttpServletRequest request;
    private final OperationContext operationContext;
    private final Resources resources;

    private static String flag;

    private static final String failureKey;

    static {
        setFlag(null);
        // XOR-decodes the obfuscated message key
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 91;
                    break;
                case 1:
                    mask = 6;
                    break;
                case 2:
                    mask = 63;
                    break;
                case 3:
                    mask = 4;
                    break;
                case 4:
                    mask = 40;
                    break;
                case 5:
                    mask = 111;
                    break;
                default:
                    mask = 11;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (90 ^ mask));
            index++;
        } while (index < chars.length);
        failureKey = new String(chars).intern();
    }

    @Inject
    public EmailFileTextResource(@Context HttpServletRequest request, @Context OperationContext operationContext, @Context Resources resources) {
        super();
        this.request = request;
        this.operationContext = operationContext;
        this.resources = resources;
        if (Parameters.current() != null) {
            setFlag("");
        }
    }

    @POST
    @Consumes("application/x-www-form-urlencoded")
    @Produces("text/plain")

    @CredentialsSecured(domain = "domain", username = "username", password = "password")
    public String generate(@BeanParam GenerateEmailFileData data) {
        try {
            return execute(data, new GenerateEmailTransferInteractor(request));
        } catch (Validator.ValidationException e) {
            return resources.getString(e.getErrorKey(), e.getErrorArguments());
        } catch (OperationException e) {
            return resources.getString(failureKey);
        }
    }

    protected <V, R> R execute(V data, Interactor<V, R> interactor) throws OperationException, Validator.ValidationException {
        return interactor.call(data, operationContext);
    }

    public static void setFlag(String flag) {
        EmailFileTextResource.flag = flag;
    }

    public static String getFlag() {
        return flag;
    }
}
