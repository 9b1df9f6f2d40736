package com.elrorio.inet.mft.subsystems.web.ui.view.account;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.UserLogoutInteractor;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.mft.subsystems.web.ui.view.AbstractFormResource;

import java.net.URI;

import javax.inject.Provider;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.server.ContainerRequest;

@Produces(MediaType.TEXT_HTML)
public class UserLogoutResource extends AbstractFormResource<Void> {

    private static final String logoutErrorMessage;

    static {
        // decodes the obfuscated message constant
        char[] value = "".toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 32;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 120;
                    break;
                case 4:
                    key = 74;
                    break;
                case 5:
                    key = 112;
                    break;
                default:
                    key = 3;
                    break;
            }
            value[i] = (char) (value[i] ^ (92 ^ key));
            i++;
        } while (i < value.length);
        logoutErrorMessage = new String(value).intern();
    }

    public UserLogoutResource(
        @Context OperationContext context,
        @Context HttpServletRequest request,
        @Context Provider<ContainerRequest> provider,
        @Context Resources resources
    ) {
        super(context, request, provider, resources);
    }

    @GET
    public Response logoutGet() {

        return logoutPost();
    }

    @POST
    public Response logoutPost() {

        URI continuation = null;
        try {
            continuation = new UserLogoutInteractor(request).call(null, operationContext);
        }
        catch (Throwable e) {
            logError(logoutErrorMessage, e);
        }

        if (continuation == null) {
            continuation = loginServiceUri();
        }

        return Response.seeOther(continuation).build();
    }
}
