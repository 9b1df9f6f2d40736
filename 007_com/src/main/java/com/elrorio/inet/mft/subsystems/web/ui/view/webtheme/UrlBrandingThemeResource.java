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

@Path("/a/{domain}/{theme}")
public class UrlBrandingThemeResource {

    private final HttpServletRequest request;
    private final Provider<OperationContext> contextProvider;
    private static final String[] TEXTS = unpack("", '3', 12);
    private static final String RESOLVED_CONTENT_TYPE = TEXTS[0];

    @Inject
    public UrlBrandingThemeResource(@Context HttpServletRequest request, @Context Provider<OperationContext> contextProvider) {
        this.request = request;
        this.contextProvider = contextProvider;
    }

    @GET
    @Path("/{domain}/{theme}/img/{logo : (?i)\\w+\\.(jpe?g|gif|png)}")
    public Response brandedImage(@PathParam(value = "domain") String domain,
                                 @PathParam(value = "theme") String name) {

        WebTheme theme = themeFor(domain, name);

        HttpSession session = request.getSession(false);
        Date lastModified = session != null ? new Date(session.getCreationTime()) : null;

        return Response.ok()
                .entity(theme.logo())
                .lastModified(lastModified)
                .type(contentTypeOf(theme))
                .build();
    }

    @GET
    @Path("/{domain}/{theme}/img/domain/{logo : (?i)\\w+\\.(jpe?g|gif|png)}")
    public Response domainImage(@PathParam(value = "domain") String domain,
                                @PathParam(value = "theme") String name) {

        WebTheme theme = themeFor(domain, name);

        HttpSession session = request.getSession(false);
        Date lastModified = session != null ? new Date(session.getCreationTime()) : null;

        return Response.ok()
                .entity(theme.logo())
                .lastModified(lastModified)
                .type(contentTypeOf(theme))
                .build();
    }

    private WebTheme themeFor(String domain, String name) {
        if(domain == null || name == null) {
            throw new NotFoundException();
        }
        try {
            OperationContext context = contextProvider.get();
            return context.server.themeManager.getTheme(domain, name);
        } catch (Exception e) {
            throw new NotFoundException();
        }
    }

    private String contentTypeOf(WebTheme theme) {
        HttpSession session = request.getSession(false);
        //@off
        String key = String.format(TEXTS[1], TEXTS[2],
                theme.getUri());
        //@on
        if (session != null && session.getAttribute(key) != null) {
            return (String) session.getAttribute(key);
        }
        String contentType = WebTools.probeContentType(theme.logo(), null);
        if (contentType != null && session != null) {
            session.setAttribute(key, contentType);
        }
        return contentType;
    }

    // Splits a packed text into length-prefixed segments and decodes each one
    private static String[] unpack(String packed, int firstLength, int key) {
        String[] texts = new String[3];
        int count = 0;
        int length = packed.length();
        int segmentLength = firstLength;
        int index = -1;
        while (true) {
            index++;
            texts[count++] = decode(packed.substring(index, index + segmentLength), key);
            index += segmentLength;
            if (index >= length) {
                return texts;
            }
            segmentLength = packed.charAt(index);
        }
    }

    // Decodes a text stored in masked form
    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 33;
                    break;
                case 1:
                    mask = 32;
                    break;
                case 2:
                    mask = 53;
                    break;
                case 3:
                    mask = 55;
                    break;
                case 4:
                    mask = 55;
                    break;
                case 5:
                    mask = 17;
                    break;
                default:
                    mask = 110;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
