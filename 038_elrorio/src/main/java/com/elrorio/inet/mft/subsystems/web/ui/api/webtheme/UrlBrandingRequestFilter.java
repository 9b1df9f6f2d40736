package com.elrorio.inet.mft.subsystems.web.ui.api.webtheme;

import com.elrorio.inet.mft.subsystems.web.ui.view.PageServer;
import com.elrorio.inet.mft.subsystems.web.ui.view.webtheme.UrlBrandingThemeResource;
import com.elrorio.util.net.NetTools;

import java.io.IOException;
import java.net.URI;
import java.util.List;

import javax.annotation.Priority;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.container.ContainerResponseFilter;
import javax.ws.rs.container.PreMatching;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.PathSegment;
import javax.ws.rs.core.UriInfo;
import javax.ws.rs.core.Variant;

import static java.util.Arrays.asList;
import static javax.ws.rs.core.MediaType.APPLICATION_JSON_TYPE;
import static javax.ws.rs.core.MediaType.TEXT_HTML_TYPE;
import static javax.ws.rs.core.MediaType.WILDCARD_TYPE;
import static javax.ws.rs.core.MediaType.valueOf;
import static javax.ws.rs.core.UriBuilder.fromResource;
import static javax.ws.rs.core.UriBuilder.fromUri;

@PreMatching
@Priority(3000)
public class UrlBrandingRequestFilter implements ContainerRequestFilter, ContainerResponseFilter {

    private static final int[] MASK = {110, 103, 88, 75, 28, 102, 54};

    private static final String[] STRINGS;

    static {
        STRINGS = new String[5];
        int count = unpack("", '6', 116, MASK, STRINGS, 0);
        unpack("", '\u0007', 67, MASK, STRINGS, count);
    }

    @Context
    private ServletContext servletContext;

    @Context
    private HttpServletRequest request;

    // Splits the packed text into length-prefixed chunks, unmasks each chunk and stores it from the given index on
    private static int unpack(String packed, int firstLength, int key, int[] mask, String[] out, int index) {
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % mask.length]));
            }
            out[index++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    @Override
    public void filter(ContainerRequestContext context) throws IOException {
        if (resolveTheme(context)) {
            setThemeResolved(context);
        }
    }

    @Override
    public void filter(ContainerRequestContext context, ContainerResponseContext response) throws IOException {
        if (themeResolved(context)) {
            String theme = (String) context.getProperty(STRINGS[0]);
            switch (response.getStatusInfo().getFamily()) {
                case REDIRECTION:
                    if (sameHostRedirection(context, response)) {
                        Resolver resolver = new QueryParamResolver();
                        if (!resolver.setBaseUri(theme, response)) {
                            resolver = new SessionAttributeResolver();
                            resolver.setBaseUri(theme, response);
                        }
                    }
                    break;
                case SUCCESSFUL:
                    new SessionAttributeResolver().setBaseUri(theme, response);
                    break;
            }
        }
    }

    private boolean sameHostRedirection(ContainerRequestContext context, ContainerResponseContext response) {
        URI base = context.getUriInfo().getBaseUri();
        URI redirection = response.getLocation();
        return redirection != null &&
                NetTools.sameBinding(redirection.getHost(), redirection.getPort(),
                        base.getHost(), base.getPort());
    }

    private boolean resolveTheme(ContainerRequestContext context) {
        List<Variant> variants = Variant.mediaTypes(TEXT_HTML_TYPE, WILDCARD_TYPE).build();
        Variant variant = context.getRequest().selectVariant(variants);
        if (variant != null && !WILDCARD_TYPE.equals(variant.getMediaType())) {
            if (APPLICATION_JSON_TYPE.equals(context.getMediaType())) {
                return false;
            }
            String type = servletContext.getMimeType(context.getUriInfo().getPath());
            if (type != null && valueOf(STRINGS[3]).isCompatible(valueOf(type))) {
                return false;
            }
            List<Resolver> resolvers = asList(new PathSegmentResolver(),
                                              new QueryParamResolver(),
                                              new SessionAttributeResolver());
            UriInfo info = context.getUriInfo();
            URI base = null;
            URI request = null;
            for (Resolver resolver : resolvers) {
                base = resolver.getBaseUri(info);
                request = resolver.getRequestUri(base, info);
                if (request != null) {
                    break;
                }
            }
            if (base != null && request != null) {
                context.setRequestUri(request);
                context.setProperty(STRINGS[4], base.toString());
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    private boolean themeResolved(ContainerRequestContext context) {
        return Boolean.TRUE.equals(context.getProperty(getClass().getName() + STRINGS[2]));
    }

    private void setThemeResolved(ContainerRequestContext context) {
        context.setProperty(getClass().getName() + STRINGS[1], true);
    }

    private interface Resolver {

        URI getBaseUri(UriInfo info);

        boolean setBaseUri(String theme, ContainerResponseContext context);

        URI getRequestUri(URI base, UriInfo info);

    }

    private class PathSegmentResolver implements Resolver {

        @Override
        public URI getBaseUri(UriInfo info) {
            URI base = null;
            List<PathSegment> segments = info.getPathSegments(false);
            if (!segments.isEmpty() && segments.size() >= 3) {
                String site = segments.get(1).getPath();
                String theme = segments.get(2).getPath();
                if (!site.isEmpty() && !theme.isEmpty()) {
                    base = fromResource(PageServer.class).path(UrlBrandingThemeResource.class).build(site, theme);
                }
            }
            return base;
        }

        @Override
        public boolean setBaseUri(String theme, ContainerResponseContext context) {
            throw new UnsupportedOperationException();
        }

        @Override
        public URI getRequestUri(URI base, UriInfo info) {
            String prefix = base == null ? null : base.toString();
            URI request = null;
            String path = info.getRequestUri().getRawPath();
            if (prefix != null && path.startsWith(prefix)) {
                String requestPath = new StringBuilder(path).delete(0, prefix.length()).toString();
                request = info.getRequestUriBuilder().replacePath(requestPath).build();
            }
            return request;
        }

    }

    private class QueryParamResolver implements Resolver {

        private static final String[] STRINGS;

        static {
            STRINGS = new String[3];
            unpack("", '\u0002', 6, new int[]{21, 62, 100, 5, 88, 45, 104}, STRINGS, 0);
        }

        @Override
        public URI getBaseUri(UriInfo info) {
            String param = info.getQueryParameters().getFirst(STRINGS[0]);
            if (param != null && !param.isEmpty()) {
                if (param.charAt(0) == '/') {
                    param = param.substring(1);
                }
                String[] segments = param.split("");
                if (segments.length < 3) {
                    return null;
                }
                String site = segments[1];
                String theme = segments[2];
                return !site.isEmpty() && !theme.isEmpty()
                        ? fromResource(PageServer.class).path(UrlBrandingThemeResource.class).build(site, theme)
                        : null;
            }
            return null;
        }

        @Override
        public boolean setBaseUri(String theme, ContainerResponseContext context) {
            URI location = context.getLocation();
            if (location != null) {
                URI redirect = fromUri(location).queryParam(STRINGS[2], theme).build();
                context.getHeaders().putSingle(STRINGS[1], redirect);
                return true;
            }
            return false;
        }

        @Override
        public URI getRequestUri(URI base, UriInfo info) {
            return base != null ? info.getRequestUri() : null;
        }

    }

    private class SessionAttributeResolver implements Resolver {

        private static final String[] STRINGS;

        static {
            STRINGS = new String[2];
            unpack("", '6', 19, new int[]{124, 117, 35, 20, 117, 87, 68}, STRINGS, 0);
        }

        @Override
        public URI getBaseUri(UriInfo info) {
            HttpSession session = request.getSession(false);
            if (session != null) {
                String base = (String) session.getAttribute(STRINGS[1]);
                return base != null ? URI.create(base) : null;
            }
            return null;
        }

        @Override
        public boolean setBaseUri(String theme, ContainerResponseContext context) {
            HttpSession session = request.getSession(false);
            if (session != null) {
                session.setAttribute(STRINGS[0], theme);
                return true;
            }
            return false;
        }

        @Override
        public URI getRequestUri(URI base, UriInfo info) {
            return base != null ? info.getRequestUri() : null;
        }

    }

}
