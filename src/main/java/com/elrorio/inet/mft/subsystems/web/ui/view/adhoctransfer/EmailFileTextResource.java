package com.elrorio.inet.mft.subsystems.web.ui.view.adhoctransfer;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer.GenerateEmailFileData;
import com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer.GenerateEmailTransferInteractor;
import com.elrorio.inet.mft.subsystems.web.ui.core.CredentialsSecured;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;

import javax.inject.Inject;
import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;

@Path("/genemail")
public class EmailFileTextResource {

    private final Resources resources;
    private static int[] buffer = findBuffer();
    private static final String fallbackErrorKey = decode("");

    @Inject
    public EmailFileTextResource(Resources resources) {
        this.resources = resources;
    }

    @POST
    @CredentialsSecured(username = "username", password = "password", domain = "domain")
    @Consumes("application/x-www-form-urlencoded")
    @Produces("text/plain")
    public String generate(@BeanParam GenerateEmailFileData emailData, @Context OperationContext operationContext) {
        try {
            return new GenerateEmailTransferInteractor().call(emailData, operationContext);
        } catch (Validator.ValidationException e) {
            return resources.getString(e.getErrorKey(), e.getErrorArguments());
        } catch (OperationException e) {
            return resources.getString(fallbackErrorKey);
        }
    }

    public static void setBuffer(int[] buffer) {
        EmailFileTextResource.buffer = buffer;
    }

    public static int[] getBuffer() {
        return buffer;
    }

    private static int[] findBuffer() {
        int[] buffer = new int[1];
        setBuffer(buffer);
        return buffer;
    }

    // Decodes an obfuscated string literal
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 104;
                    break;
                case 1:
                    mask = 54;
                    break;
                case 2:
                    mask = 1;
                    break;
                case 3:
                    mask = 47;
                    break;
                case 4:
                    mask = 58;
                    break;
                case 5:
                    mask = 97;
                    break;
                default:
                    mask = 78;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (95 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
