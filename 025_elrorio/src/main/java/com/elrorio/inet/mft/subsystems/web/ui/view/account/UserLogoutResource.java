package com.elrorio.inet.mft.subsystems.web.ui.view.account;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.UserLogoutInteractor;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.mft.subsystems.web.ui.view.AbstractFormResource;

import java.net.URI;

import javax.inject.Provider;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Cookie;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.server.ContainerRequest;

@Produces("text/html")
public class UserLogoutResource extends AbstractFormResource<Void> {

    private final HttpServletResponse response;
    private final String cookieChallengeName;

    public UserLogoutResource(@Context OperationContext operationContext,
                              @Context HttpServletRequest request,
                              @Context HttpServletResponse response,
                              @Context Provider<ContainerRequest> containerRequest,
                              @Context Resources resources) {

        super(operationContext, request, containerRequest, resources);

        this.response = response;
        this.cookieChallengeName = messages[1];
    }

    @GET
    public Response logoutGet() {
        return logoutPost();
    }

    @POST
    public Response logoutPost() {
        URI uri = null;

        try {
            uri = new UserLogoutInteractor(request, response, requestChallengeCookie()).call(null, operationContext);
        } catch (Throwable e) {
            logError(messages[0], e);
        }

        if (uri == null)
            uri = loginServiceUri();

        return Response.seeOther(uri).build();
    }

    private Cookie requestChallengeCookie() {
        return containerRequest.get().getCookies().get(cookieChallengeName);
    }

    private static final String[] messages;

    /* decodes the encoded string table chunk by chunk */
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0012';
        int offset = -1;

        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            do {
                int key;
                switch (position % 7) {
                    case 0:
                        key = 115;
                        break;
                    case 1:
                        key = 39;
                        break;
                    case 2:
                        key = 30;
                        break;
                    case 3:
                        key = 104;
                        break;
                    case 4:
                        key = 56;
                        break;
                    case 5:
                        key = 118;
                        break;
                    default:
                        key = 25;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (85 ^ key));
                position++;
            } while (position < chars.length);

            decoded[count++] = new String(chars).intern();

            if ((offset += chunkLength) >= encodedLength)
                break;

            chunkLength = encoded.charAt(offset);
        }

        messages = decoded;
    }
}
