package com.elrorio.inet.mft.subsystems.web.ui.view.account;

import static javax.ws.rs.core.MediaType.TEXT_HTML;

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

@Produces(TEXT_HTML)
public class UserLogoutResource extends AbstractFormResource<Void> {
    public static final String CHALLENGE_COOKIE_NAME;
    private final HttpServletResponse response;
    private final String cookieChallengeName;
    private static final String[] STRINGS;

    // strings are stored XOR-masked as length-prefixed chunks
    static {
        String[] strings = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u0006';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 1;
                        break;
                    case 1:
                        mask = 60;
                        break;
                    case 2:
                        mask = 60;
                        break;
                    case 3:
                        mask = 56;
                        break;
                    case 4:
                        mask = 119;
                        break;
                    case 5:
                        mask = 19;
                        break;
                    default:
                        mask = 97;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (8 ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        STRINGS = strings;
        CHALLENGE_COOKIE_NAME = STRINGS[0];
    }

    public UserLogoutResource(
        @Context OperationContext operationContext,
        @Context HttpServletRequest httpServletRequest,
        @Context HttpServletResponse response,
        @Context Provider<ContainerRequest> containerRequest,
        @Context Resources resources) {
        super(operationContext, httpServletRequest, containerRequest, resources);
        this.response = response;
        this.cookieChallengeName = STRINGS[2];
    }

    @GET
    public Response logoutGet() {
        return logoutPost();
    }

    @POST
    public Response logoutPost() {
        URI redirectUri = null;
        try {
            redirectUri = new UserLogoutInteractor(this.request, this.response, requestChallengeCookie()).call(null, operationContext);
        } catch (Throwable e) {
            logError(STRINGS[1], e);
        }
        if (redirectUri == null) {
            redirectUri = loginServiceUri();
        }
        return Response.seeOther(redirectUri).build();
    }

    private Cookie requestChallengeCookie() {
        return ((ContainerRequest) containerRequest.get()).getCookies().get(cookieChallengeName);
    }
}
