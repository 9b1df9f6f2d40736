package com.elrorio.inet.mft.subsystems.web.ui.view.account.password;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.operation.account.password.ResetPasswordData;
import com.elrorio.inet.mft.subsystems.web.operation.account.password.ResetPasswordInteractor;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.mft.subsystems.web.ui.core.ResponseResult;
import com.elrorio.inet.mft.subsystems.web.ui.view.AbstractFormResource;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.Parameters;

import java.net.URI;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.server.ContainerRequest;
import org.glassfish.jersey.server.mvc.Template;

@Path("/rp")
@Produces("text/html")
public class ResetLostPasswordResource extends AbstractFormResource<Void> implements ResetPasswordTemplateModel {

    private URI continueUri;
    private String challenge;
    private static boolean resetFlag;

    @Inject
    public ResetLostPasswordResource(@Context OperationContext operationContext, @Context HttpServletRequest request, @Context Provider<ContainerRequest> requestProvider, @Context Resources resources) {
        super(operationContext, request, requestProvider, resources);
    }

    @GET
    @Template(name = "/account/password/reset-password")
    public Object form(@QueryParam("c") String challenge, @QueryParam("continue") @DefaultValue("") String continueUri) {
        invalidateActiveSession();
        this.challenge = challenge;
        boolean resetFlag = isResetFlag();
        this.continueUri = relativize(continueUri);
        if (resetFlag) {
            Parameters.setFlags(new int[1]);
        }
        return this;
    }

    @POST
    @Template(name = "/account/password/reset-password")
    @Consumes("application/x-www-form-urlencoded")
    public Object resetPassword(@BeanParam ResetPasswordData form, @FormParam("continue") @DefaultValue("") String continueUri) {
        this.challenge = form.challenge;
        this.continueUri = relativize(continueUri);
        try {
            new ResetPasswordInteractor().call(form, operationContext);
            if (this.continueUri != null) {
                return Response.seeOther(this.continueUri).build();
            }
            this.result = ResponseResult.success(RESET_SUCCESS_MESSAGE);
            WebTools.deferResponseResult(request, result);
            return Response.seeOther(loginServiceUri()).build();
        } catch (Validator.ValidationException e) {
            result = ResponseResult.error(e);
        }
        return this;
    }

    @Override
    public String getChallenge() {
        return challenge;
    }

    @Override
    public String getContinueUri() {
        return continueUri != null ? continueUri.toASCIIString() : "";
    }

    public static void setResetFlag(boolean b)
    {
        resetFlag = b;
    }

    public static boolean isResetFlag()
    {
        return resetFlag;
    }

    public static boolean isResetFlagCleared()
    {
        return !isResetFlag();
    }

    private static final String RESET_SUCCESS_MESSAGE;

    // decodes the encoded message string
    static 
    {
        setResetFlag(false);
        int seed = 0x36;
        char[] chars = "".toCharArray();
        int index = 0;
        do
        {
            int key;
            switch (index % 7)
            {
            case 0:
                key = 53;
                break;

            case 1:
                key = 73;
                break;

            case 2:
                key = 40;
                break;

            case 3:
                key = 105;
                break;

            case 4:
                key = 31;
                break;

            case 5:
                key = 2;
                break;

            default:
                key = 96;
                break;
            }
            chars[index] = (char)(chars[index] ^ (seed ^ key));
            index++;
        } while (index < chars.length);
        RESET_SUCCESS_MESSAGE = new String(chars).intern();
    }
}
