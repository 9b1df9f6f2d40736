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
import javax.ws.rs.core.Response;

import org.glassfish.jersey.server.ContainerRequest;

/**
 * Resource representing user session termination from service.
 */
@Produces("text/html")
public class UserLogoutResource extends AbstractFormResource<Void> {

	public UserLogoutResource(
		@Context OperationContext operationContext, @Context HttpServletRequest request, @Context
		Provider<ContainerRequest> requestProvider, @Context Resources resources) {
		super(operationContext, request, requestProvider, resources);
	}

	@GET
	public Response logoutGet() {
		return logoutPost();
	}

	@POST
	public Response logoutPost() {
		URI redirectionURI = null;
		try {
			redirectionURI = new UserLogoutInteractor(request).call(null, operationContext);
		} catch (Throwable e) {
			logError(errorMessage, e);
		}
        if (redirectionURI == null)
			redirectionURI = loginServiceUri();

		return Response.seeOther(redirectionURI).build();
	}

    private static final String errorMessage;

    // Decodes the packed error message.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        boolean transform = chars.length <= 1;
        while (true) {
            if (transform) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 6;
                        break;
                    case 1:
                        mask = 90;
                        break;
                    case 2:
                        mask = 105;
                        break;
                    case 3:
                        mask = 12;
                        break;
                    case 4:
                        mask = 43;
                        break;
                    case 5:
                        mask = 79;
                        break;
                    default:
                        mask = 75;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (16 ^ mask));
                index++;
                transform = false;
                continue;
            }
            if (chars.length <= index) {
                break;
            }
            transform = true;
        }
        errorMessage = new String(chars).intern();
    }

}
