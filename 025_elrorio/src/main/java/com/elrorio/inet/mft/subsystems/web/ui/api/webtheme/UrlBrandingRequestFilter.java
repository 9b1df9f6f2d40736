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
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.PathSegment;
import javax.ws.rs.core.UriInfo;
import javax.ws.rs.core.Variant;

import static java.lang.Boolean.TRUE;
import static java.util.Arrays.asList;
import static javax.ws.rs.core.MediaType.APPLICATION_JSON_TYPE;
import static javax.ws.rs.core.MediaType.TEXT_HTML_TYPE;
import static javax.ws.rs.core.MediaType.WILDCARD_TYPE;
import static javax.ws.rs.core.UriBuilder.fromResource;
import static javax.ws.rs.core.UriBuilder.fromUri;

/**
 * Base path is resolved from three strategies, tried in order:
 * <ul>
 * <li>The first one uses second and third path segments as brand and theme and strips the resulting base path from the request path.</li>
 * <li>The second one uses a query param.</li>
 * <li>The third one uses a base path stored in the session by a previous response.</li>
 * </ul>
 */
@PreMatching
@Priority(3000)
public class UrlBrandingRequestFilter implements ContainerRequestFilter, ContainerResponseFilter {
	@Context
	private ServletContext servletContext;

	@Context
	private HttpServletRequest request;

	private static final String[] STRINGS;

	// decodes the encrypted string table
	static {
		String[] decoded = new String[5];
		int count = 0;
		String source = "";
		int sourceLength = ""
				.length();
		char chunkLength = '\t';
		int key = 19;
		boolean secondSource = false;
		int position = -1;
		while (true) {
			position++;
			char[] chars = source.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 16;
						break;
					case 1:
						mask = 87;
						break;
					case 2:
						mask = 45;
						break;
					case 3:
						mask = 33;
						break;
					case 4:
						mask = 113;
						break;
					case 5:
						mask = 32;
						break;
					default:
						mask = 60;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < sourceLength) {
				chunkLength = source.charAt(position);
				continue;
			}
			if (secondSource) {
				break;
			}
			secondSource = true;
			source = "";
			sourceLength = ""
					.length();
			chunkLength = '6';
			key = 117;
			position = -1;
		}
		STRINGS = decoded;
	}

	@Override
	public void filter(ContainerRequestContext rc) throws IOException {
		if (resolveTheme(rc)) {
			setThemeResolved(rc);
		}
	}

	public void filter(ContainerRequestContext rc, ContainerResponseContext rsc) throws IOException {
		if (themeResolved(rc)) {
			String baseUri = (String) rc.getProperty(STRINGS[3]);

			switch (rsc.getStatusInfo().getFamily()) {
				case SUCCESSFUL:
					new SessionAttributeResolver().setBaseUri(baseUri, rsc);
					break;

				case REDIRECTION:
					if (sameHostRedirection(rc, rsc)) {
						boolean sessionAttr = !new QueryParamResolver().setBaseUri(baseUri, rsc);

						if (sessionAttr) {
							new SessionAttributeResolver().setBaseUri(baseUri, rsc);
						}
					}
					break;
			}
		}
	}

	private boolean sameHostRedirection(ContainerRequestContext rc, ContainerResponseContext rsc) {
		URI base = rc.getUriInfo().getBaseUri();
		URI location = rsc.getLocation();
		return location != null && NetTools.sameBinding(location.getHost(), location.getPort(), base.getHost(), base.getPort());

	}

	private boolean resolveTheme(ContainerRequestContext rc) {
		List<Variant> variants = Variant.mediaTypes(TEXT_HTML_TYPE, WILDCARD_TYPE).build();
		Variant variant = rc.getRequest().selectVariant(variants);

		if (variant == null || WILDCARD_TYPE.equals(variant.getMediaType())) { // match exactly "text/html" media type
			return false;

		} else if (APPLICATION_JSON_TYPE.equals(rc.getMediaType())) {
			return false;

		} else {
			String mimeType = servletContext.getMimeType(rc.getUriInfo().getPath());
			if (mimeType != null && MediaType.valueOf(STRINGS[2]).isCompatible(MediaType.valueOf(mimeType))) {
				return false;
			}

			List<Resolver> resolvers = asList(new PathSegmentResolver(), new QueryParamResolver(), new SessionAttributeResolver());
			UriInfo uriInfo = rc.getUriInfo();

			URI baseUri = null;
			URI requestUri = null;

			for (Resolver resolver : resolvers) {
				baseUri = resolver.getBaseUri(uriInfo);
				requestUri = resolver.getRequestUri(baseUri, uriInfo);

				if (requestUri != null) {
					break;
				}
			}

			if (baseUri != null && requestUri != null) {
				rc.setRequestUri(requestUri);
				rc.setProperty(STRINGS[1], baseUri.toString());
				return true;

			} else {
				return false;
			}
		}
	}

	private boolean themeResolved(ContainerRequestContext rc) {
		return Boolean.TRUE.equals(rc.getProperty(getClass().getName() + STRINGS[0]));
	}

	private void setThemeResolved(ContainerRequestContext rc) {
		rc.setProperty(getClass().getName() + STRINGS[4], TRUE);
	}

	private interface Resolver {
		URI getBaseUri(UriInfo uriInfo);

		boolean setBaseUri(String baseUri, ContainerResponseContext rsc);

		URI getRequestUri(URI baseUri, UriInfo uriInfo);

	}

	private class PathSegmentResolver implements Resolver {
		@Override
		public URI getBaseUri(UriInfo uriInfo) {
			List<PathSegment> pathSegments = uriInfo.getPathSegments(false);
			if (!pathSegments.isEmpty() && pathSegments.size() >= 3) {
				String brand = pathSegments.get(1).getPath();
				String theme = pathSegments.get(2).getPath();
				if (!(brand.isEmpty() || theme.isEmpty())) {
					return fromResource(PageServer.class).path(UrlBrandingThemeResource.class).build(brand, theme);
				}
			}
			return null;
		}

		@Override
		public boolean setBaseUri(String baseUri, ContainerResponseContext rsc) {
			throw new UnsupportedOperationException();
		}

		@Override
		public URI getRequestUri(URI baseUri, UriInfo uriInfo) {
			if (baseUri != null) {
				String basePath = baseUri.toString();
				String requestPath = uriInfo.getRequestUri().getRawPath();
				if (requestPath.startsWith(basePath)) {
					String path = new StringBuilder(requestPath).delete(0, basePath.length()).toString();
					return uriInfo.getRequestUriBuilder().replacePath(path).build();
				}
			}
			return null;
		}

	}

	private class QueryParamResolver implements Resolver {
		private static final String[] STRINGS;

		// decodes the encrypted string table
		static {
			String[] decoded = new String[3];
			int count = 0;
			String source = "";
			int sourceLength = "".length();
			char chunkLength = '\u0002';
			int key = 17;
			int position = -1;
			while (true) {
				position++;
				char[] chars = source.substring(position, position + chunkLength).toCharArray();
				int index = 0;
				do {
					int mask;
					switch (index % 7) {
						case 0:
							mask = 6;
							break;
						case 1:
							mask = 69;
							break;
						case 2:
							mask = 117;
							break;
						case 3:
							mask = 117;
							break;
						case 4:
							mask = 21;
							break;
						case 5:
							mask = 125;
							break;
						default:
							mask = 92;
							break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				} while (index < chars.length);
				decoded[count++] = new String(chars).intern();
				if ((position += chunkLength) < sourceLength) {
					chunkLength = source.charAt(position);
					continue;
				}
				break;
			}
			STRINGS = decoded;
		}

		@Override
		public URI getBaseUri(UriInfo uriInfo) {
			String baseUriString = uriInfo.getQueryParameters().getFirst(STRINGS[0]);
			if (baseUriString == null || baseUriString.isEmpty()) {
				return null;
			} else {
				if (baseUriString.charAt(0) == '/') {
					baseUriString = baseUriString.substring(1);
				}
				String[] basePaths = baseUriString.split("");

				if(basePaths.length >=3 ){
					if (basePaths[1].isEmpty() || basePaths[2].isEmpty()) {
						return null;
					}
					return fromResource(PageServer.class)
							.path(UrlBrandingThemeResource.class)
							.build(basePaths[1], basePaths[2]);
				} else {
					return null;
				}
			}
		}

		@Override
		public boolean setBaseUri(String baseUri, ContainerResponseContext rsc) {
			URI location = rsc.getLocation();

			if (location != null) {
				URI build = fromUri(location).queryParam(STRINGS[2], baseUri).build();
				rsc.getHeaders().putSingle(STRINGS[1], build);
				return true;

			} else {
				return false;
			}
		}

		@Override
		public URI getRequestUri(URI baseUri, UriInfo uriInfo) {
			return baseUri != null ? uriInfo.getRequestUri() : null;
		}
	}

	private class SessionAttributeResolver implements Resolver {
		private static final String[] STRINGS;

		// decodes the encrypted string table
		static {
			String[] decoded = new String[2];
			int count = 0;
			String source = "";
			int sourceLength = ""
					.length();
			char chunkLength = '6';
			int key = 75;
			int position = -1;
			while (true) {
				position++;
				char[] chars = source.substring(position, position + chunkLength).toCharArray();
				int index = 0;
				do {
					int mask;
					switch (index % 7) {
						case 0:
							mask = 14;
							break;
						case 1:
							mask = 105;
							break;
						case 2:
							mask = 55;
							break;
						case 3:
							mask = 64;
							break;
						case 4:
							mask = 24;
							break;
						case 5:
							mask = 42;
							break;
						default:
							mask = 35;
							break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				} while (index < chars.length);
				decoded[count++] = new String(chars).intern();
				if ((position += chunkLength) < sourceLength) {
					chunkLength = source.charAt(position);
					continue;
				}
				break;
			}
			STRINGS = decoded;
		}

		@Override
		public URI getBaseUri(UriInfo uriInfo) {
			HttpSession session = request.getSession(false);
			if (session != null) {
				String baseUriString = (String)session.getAttribute(STRINGS[0]);
				return baseUriString != null ? URI.create(baseUriString) : null;

			} else {
				return null;
			}
		}

		@Override
		public boolean setBaseUri(String baseUri, ContainerResponseContext rsc) {
			HttpSession session = request.getSession(false);

			if (session != null) {
				session.setAttribute(STRINGS[1], baseUri);
				return true;

			} else {
				return false;
			}
		}

		@Override
		public URI getRequestUri(URI baseUri, UriInfo uriInfo) {
			return baseUri != null ? uriInfo.getRequestUri() : null;
		}
	}

}
