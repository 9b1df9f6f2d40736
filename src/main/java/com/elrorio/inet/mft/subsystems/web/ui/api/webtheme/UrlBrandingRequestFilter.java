package com.elrorio.inet.mft.subsystems.web.ui.api.webtheme;

import com.elrorio.inet.mft.subsystems.web.ui.view.PageServer;
import com.elrorio.inet.mft.subsystems.web.ui.view.webtheme.UrlBrandingThemeResource;
import com.elrorio.util.net.NetTools;

import java.io.IOException;
import java.net.URI;
import java.util.Arrays;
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
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.PathSegment;
import javax.ws.rs.core.UriBuilder;
import javax.ws.rs.core.UriInfo;
import javax.ws.rs.core.Variant;

@PreMatching
@Priority(3000)
public class UrlBrandingRequestFilter implements ContainerRequestFilter, ContainerResponseFilter {

    @Context
    private ServletContext servletContext;

    @Context
    private HttpServletRequest request;

    @Override
    public void filter(ContainerRequestContext requestContext) throws IOException {
        if (resolveTheme(requestContext)) {
            setThemeResolved(requestContext);
        }
    }

    @Override
    public void filter(ContainerRequestContext requestContext, ContainerResponseContext responseContext) throws IOException {
        if (themeResolved(requestContext)) {
            final String themeName = (String) requestContext.getProperty(KEYS[4]);
            switch (responseContext.getStatusInfo().getFamily()) {
                case REDIRECTION:
                    if (sameHostRedirection(requestContext, responseContext)) {
                        if (!new QueryParamResolver().setBaseUri(themeName, responseContext)) {
                            new SessionAttributeResolver().setBaseUri(themeName, responseContext);
                        }
                    }
                    break;
                case SUCCESSFUL:
                    new SessionAttributeResolver().setBaseUri(themeName, responseContext);
                    break;
            }
        }
    }

    private boolean sameHostRedirection(ContainerRequestContext requestContext, ContainerResponseContext responseContext) {
        URI baseUri = requestContext.getUriInfo().getBaseUri();
        URI location = responseContext.getLocation();
        return location != null && NetTools.sameBinding(location.getHost(), location.getPort(), baseUri.getHost(), baseUri.getPort());
    }

    private boolean resolveTheme(ContainerRequestContext requestContext) {
        List<Variant> variants = Variant.mediaTypes(MediaType.TEXT_HTML_TYPE, MediaType.WILDCARD_TYPE)
            .build();
        Variant selectedVariant = requestContext.getRequest().selectVariant(variants);

        if (selectedVariant != null && !MediaType.WILDCARD_TYPE.equals(selectedVariant.getMediaType())) {
            if (MediaType.APPLICATION_JSON_TYPE.equals(requestContext.getMediaType())) {
                return false;
            }
            String mimeType = servletContext.getMimeType(requestContext.getUriInfo().getPath());
            if (mimeType != null && MediaType.valueOf(KEYS[2]).isCompatible(MediaType.valueOf(mimeType))) {
                return false;
            }
            return doResolveTheme(requestContext);
        }
        return false;
    }

    private boolean doResolveTheme(ContainerRequestContext requestContext) {
        List<? extends Resolver> resolvers = Arrays.asList(new PathSegmentResolver(), new QueryParamResolver(), new SessionAttributeResolver());
        UriInfo uriInfo = requestContext.getUriInfo();
        URI baseUri = null;
        URI requestUri = null;
        for (Resolver resolver : resolvers) {
            baseUri = resolver.getBaseUri(uriInfo);
            requestUri = resolver.getRequestUri(baseUri, uriInfo);
            if (baseUri != null && requestUri != null) {
                break;
            }
        }
        if (baseUri == null || requestUri == null) {
            return false;
        }
        requestContext.setRequestUri(requestUri);
        requestContext.setProperty(KEYS[3], baseUri.toString());
        return true;
    }

    private boolean themeResolved(ContainerRequestContext requestContext) {
        return Boolean.TRUE.equals(requestContext.getProperty(getClass().getName() + KEYS[0]));
    }

    private void setThemeResolved(ContainerRequestContext requestContext) {
        requestContext.setProperty(getClass().getName() + KEYS[1], Boolean.TRUE);
    }

    // Decodes the length-prefixed segments of an obfuscated string table into target, starting at index.
    private static int decodeStrings(String[] target, int index, String packed, int firstLength, int key, int[] mask) {
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
                i++;
            } while (i < chars.length);
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    private interface Resolver {
        URI getBaseUri(UriInfo uriInfo);
        boolean setBaseUri(String theme, ContainerResponseContext responseContext);

        URI getRequestUri(URI baseUri, UriInfo uriInfo);
    }

    private class PathSegmentResolver implements Resolver {

        @Override
        public URI getBaseUri(UriInfo uriInfo) {
            List<PathSegment> pathSegments = uriInfo.getPathSegments(false);
            if (pathSegments.isEmpty() || pathSegments.size() < 3) {
                return null;
            }
            String organization = pathSegments.get(1).getPath();
            String theme = pathSegments.get(2).getPath();
            if (organization.isEmpty() || theme.isEmpty()) {
                return null;
            }
            return UriBuilder.fromResource(PageServer.class)
                .path(UrlBrandingThemeResource.class)
                .build(organization, theme);
        }

        @Override
        public boolean setBaseUri(String theme, ContainerResponseContext responseContext) {
            throw new UnsupportedOperationException();
        }

        @Override
        public URI getRequestUri(URI baseUri, UriInfo uriInfo) {
            if (baseUri == null) {
                return null;
            }
            String uriString = baseUri.toString();
            String requestUri = uriInfo.getRequestUri().getRawPath();
            if (!requestUri.startsWith(uriString)) {
                return null;
            }
            String redirectedUri = new StringBuilder(requestUri)
                .delete(0, uriString.length())
                .toString();
            return uriInfo.getRequestUriBuilder()
                .replacePath(redirectedUri)
                .build();
        }
    }

    private class QueryParamResolver implements Resolver {

        private static final String[] KEYS;

        static {
            String[] values = new String[3];
            decodeStrings(values, 0, "", '\u0002', 106, new int[]{59, 102, 3, 91, 27, 28, 42});
            KEYS = values;
        }

        @Override
        public URI getBaseUri(UriInfo uriInfo) {
            MultivaluedMap<String, String> queryParameters = uriInfo.getQueryParameters();
            String organization = queryParameters.getFirst(KEYS[0]);
            if (organization == null || organization.isEmpty()) {
                return null;
            }

            if (organization.charAt(0) == '/') {
                organization = organization.substring(1);
            }
            String[] parts   = organization.split("");

            if (parts.length < 3) {
                return null;
            }
            String organizationName = parts[1];
            String themeName        = parts[2];
            if (organizationName.isEmpty() || themeName.isEmpty()) {
                return null;
            }
            return UriBuilder.fromResource(PageServer.class)
                .path(UrlBrandingThemeResource.class)
                .build(organizationName, themeName);
        }

        @Override
        public boolean setBaseUri(String theme, ContainerResponseContext responseContext) {
            URI location = responseContext.getLocation();
            if (location != null) {
                URI uri = UriBuilder.fromUri(location)
                    .queryParam(KEYS[1], theme)
                    .build();
                responseContext.getHeaders().putSingle(KEYS[2], uri);
                return true;
            }
            return false;
        }

        @Override
        public URI getRequestUri(URI baseUri, UriInfo uriInfo) {
            return baseUri == null ? null : uriInfo.getRequestUri();
        }
    }

    private class SessionAttributeResolver implements Resolver {

        private static final String[] KEYS;

        static {
            String[] values = new String[2];
            decodeStrings(values, 0, "", '6', 72, new int[]{127, 63, 95, 107, 7, 89, 7});
            KEYS = values;
        }

        @Override
        public URI getBaseUri(UriInfo uriInfo) {
            HttpSession session = request.getSession(false);
            if (session != null) {
                String themeName = (String)session.getAttribute(KEYS[0]);
                return themeName != null ? URI.create(themeName) : null;
            }
            return null;
        }

        @Override
        public boolean setBaseUri(String theme, ContainerResponseContext responseContext) {
            HttpSession session = request.getSession(false);
            if (session != null) {
                session.setAttribute(KEYS[1], theme);
                return true;
            }
            return false;
        }

        @Override
        public URI getRequestUri(URI baseUri, UriInfo uriInfo) {
            return baseUri != null ? uriInfo.getRequestUri() : null;
        }
    }

    private static final String[] KEYS;

    static {
        int[] mask = {68, 82, 7, 114, 66, 25, 97};
        String[] values = new String[5];
        int count = decodeStrings(values, 0, "", '\t', 25, mask);
        decodeStrings(values, count, "", '6', 91, mask);
        KEYS = values;
    }
}
