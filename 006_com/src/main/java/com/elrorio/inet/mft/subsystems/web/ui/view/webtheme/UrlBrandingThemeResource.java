package com.elrorio.inet.mft.subsystems.web.ui.view.webtheme;

import com.elrorio.inet.mft.WebTheme;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.transport.web.util.WebTools;

import java.util.Date;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.ws.rs.GET;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;

@Path(value = "/a/{domain}/{theme}")
public class UrlBrandingThemeResource {

    private static final String RESOLVED_CONTENT_TYPE;
    private static final String[] STRINGS;

    // Decodes the class's string table.
    static {
        String[] strings = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = 5;
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (7 ^ mask(index)));
            } while (++index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            break;
        }
        STRINGS = strings;
        RESOLVED_CONTENT_TYPE = strings[1];
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 72;
            case 1:
                return 73;
            case 2:
                return 35;
            case 3:
                return 9;
            case 4:
                return 4;
            case 5:
                return 47;
            default:
                return 120;
        }
    }

    private final HttpServletRequest request;
    private final Provider<OperationContext> contextProvider;

    @Inject
    public UrlBrandingThemeResource(@Context HttpServletRequest request, @Context Provider<OperationContext> contextProvider) {
        this.request = request;
        this.contextProvider = contextProvider;
    }

    @GET
    @Path(value = "/{domain}/{theme}/img/{logo : (?i)\\w+\\.(jpe?g|gif|png)}")
    public Response brandedImage(@PathParam("domain") String domainId, @PathParam("theme") String themeName) {
        WebTheme webTheme = themeFor(domainId, themeName);
        HttpSession session = request.getSession(false);
        Date lastModified = session != null ? new Date(session.getCreationTime()) : null;

        return Response.ok()
                .entity(webTheme.logo())
                .lastModified(lastModified)
                .type(contentTypeOf(webTheme))
                .build();
    }

    @GET
    @Path(value = "/{domain}/{theme}/img/domain/{logo : (?i)\\w+\\.(jpe?g|gif|png)}")
    public Response domainImage(@PathParam("domain") String domainId, @PathParam("theme") String themeName) {
        WebTheme webTheme = themeFor(domainId, themeName);
        HttpSession session = request.getSession(false);
        Date lastModified = session != null ? new Date(session.getCreationTime()) : null;

        return Response.ok()
                .entity(webTheme.logo())
                .lastModified(lastModified)
                .type(contentTypeOf(webTheme))
                .build();
    }

    private WebTheme themeFor(String domainId, String themeName) {
        try {
            if (domainId != null && themeName != null) {
                OperationContext operationContext = contextProvider.get();
                return operationContext.server.webThemes.find(domainId, themeName);
            }
        } catch (Exception e) {
            // fall through
        }
        throw new NotFoundException();
    }

    private String contentTypeOf(WebTheme webTheme) {
        HttpSession session = request.getSession(false);
        String key = String.format(STRINGS[0], STRINGS[2], webTheme.getUri());

        if (session != null && session.getAttribute(key) != null) {
            return (String) session.getAttribute(key);
        } else {
            String contentType = WebTools.probeContentType(webTheme.logo(), null);
            if (contentType != null && session != null) {
                session.setAttribute(key, contentType);
            }
            return contentType;
        }
    }

}
