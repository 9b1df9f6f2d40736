package com.elrorio.inet.mft.subsystems.web.ui.view.adhoctransfer;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer.GenerateEmailFileData;
import com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer.GenerateEmailTransferInteractor;
import com.elrorio.inet.mft.subsystems.web.ui.core.CredentialsSecured;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.util.Parameters;

import javax.inject.Inject;
import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

@Path("/genemail")
public class EmailFileTextResource {
    private final Resources resources;

    private static Parameters[] parameterSlots = new Parameters[1];
    private static final String fallbackErrorKey = decode("");

    @Inject
    public EmailFileTextResource(Resources resources) {
        this.resources = resources;
    }

    @CredentialsSecured(
            domain = "domain",
            username = "username",
            password = "password"
    )
    @POST
    @Produces(MediaType.TEXT_PLAIN)
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    public String generate(@BeanParam GenerateEmailFileData data, @Context OperationContext oContext) {
        try {
            return new GenerateEmailTransferInteractor().call(data, oContext);
        } catch (Validator.ValidationException e) {
            return resources.getString(e.getErrorKey(), e.getErrorArguments());
        } catch (OperationException ignore) {}
        return resources.getString(fallbackErrorKey);
    }

    public static void setParameterSlots(Parameters[] parameterSlots) {
        EmailFileTextResource.parameterSlots = parameterSlots;
    }

    public static Parameters[] getParameterSlots() {
        return parameterSlots;
    }

    // Each character is XORed with 42 and a rotating seven-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 118;
                    break;
                case 4:
                    key = 114;
                    break;
                case 5:
                    key = 17;
                    break;
                default:
                    key = 96;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (42 ^ key));
        }
        return new String(chars).intern();
    }
}
