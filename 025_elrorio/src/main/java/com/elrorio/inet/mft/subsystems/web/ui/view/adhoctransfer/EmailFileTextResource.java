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
import javax.ws.rs.core.MediaType;

/**
 * Rest service that generates an email transfer's text in plaintext. On failure the localized error message is
 * returned instead.
 */
@Path("/genemail")
public class EmailFileTextResource {

    private final Resources resources;

    @CredentialsSecured(username = "username", password = "password", domain = "domain")
    @POST
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    @Produces(MediaType.TEXT_PLAIN)
    public String generate(@BeanParam GenerateEmailFileData form, @Context OperationContext operationContext) {
        String result;
        try {
            result = new GenerateEmailTransferInteractor().call(form, operationContext);
        } catch (Validator.ValidationException e) {
            result = resources.getString(e.getErrorKey(), e.getErrorArguments());
        } catch (OperationException e) {
            result = resources.getString(genericErrorKey);
        }

        return result;
    }

    public static void setMode(final int i) {
        mode = i;
    }

    public static int getMode() {
        return mode;
    }

    public static int getStatusCode() {
        if (getMode() == 0) {
            return 34;
        } else {
            return 0;
        }
    }

    @Inject
    public EmailFileTextResource(Resources resources) {
        this.resources = resources;
    }

    private static final String genericErrorKey;
    private static int mode;

    static {
        setMode(0);
        // the message key is stored XOR-encoded
        char[] chars = "".toCharArray();
        int[] mask = {43, 79, 78, 63, 110, 46, 123};
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (21 ^ mask[i % 7]));
            i++;
        } while (i < chars.length);
        genericErrorKey = new String(chars).intern();
    }
}
