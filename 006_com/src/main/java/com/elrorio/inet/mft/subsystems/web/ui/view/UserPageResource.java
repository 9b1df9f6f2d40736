package com.elrorio.inet.mft.subsystems.web.ui.view;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.mft.transport.web.security.Principal;
import com.elrorio.inet.mft.transport.web.util.WebTools;

import java.util.logging.Logger;

import javax.inject.Provider;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.ForbiddenException;
import javax.ws.rs.RedirectionException;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;

import org.glassfish.jersey.server.ContainerRequest;

public abstract class UserPageResource {
    protected final OperationContext operationContext;
    protected final Provider<ContainerRequest> containerRequest;
    protected final HttpServletRequest request;
    protected final Resources resources;

    protected final Logger logger;

    private static final String[] STRINGS;

    static {
        // The packed text holds the strings as chunks: the first chunk is 5 chars long,
        // each later chunk is preceded by a char giving its length.
        String packed = "";
        int[] keys = {113, 109, 110, 99, 106, 103, 66};
        String[] strings = new String[3];
        int count = 0;
        int chunkLength = 5;
        int offset = 0;
        while (true) {
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                chars[index] = (char) (chars[index] ^ (96 ^ keys[index % 7]));
            }
            strings[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packed.length()) {
                break;
            }
            chunkLength = packed.charAt(offset);
            offset++;
        }
        STRINGS = strings;
    }

    public UserPageResource(@Context OperationContext operationContext,
                            @Context HttpServletRequest request,
                            @Context Provider<ContainerRequest> containerRequestProvider,
                            @Context Resources resources) {
        this.operationContext = operationContext;
        this.containerRequest = containerRequestProvider;
        this.request = request;
        this.resources = resources;
        this.logger = Logger.getLogger(STRINGS[2]);
    }

    protected boolean authenticated() {
        if (request.getSession(false) == null ||
                operationContext == null ||
                operationContext.user == null ||
                operationContext.userSession == null ||
                operationContext.userSession.authentication == null) {
            return false;
        }

        Principal principal = WebTools.getPrincipal(request);
        return principal != null &&
                operationContext.user.domainName().equals(principal.domain) &&
                operationContext.user.username().equals(principal.username);
    }

    protected void assertAuthenticated() {
        assertAuthenticated(Response
                .seeOther(UriBuilder.fromResource(PageServer.class)
                        .path(PageServer.class, STRINGS[0])
                        .queryParam(STRINGS[1], containerRequest.get().getUriInfo().getPath())
                        .build())
                .build());
    }

    protected void assertAuthenticated(Response response) {
        if (!authenticated()) {
            switch (response.getStatusInfo().getFamily()) {
                case REDIRECTION:
                    throw new RedirectionException(response);
                case CLIENT_ERROR:
                    throw new ForbiddenException(response);
                default:
                    throw new WebApplicationException(response);
            }
        }
    }
}
