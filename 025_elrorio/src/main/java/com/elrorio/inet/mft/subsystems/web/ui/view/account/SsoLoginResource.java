package com.elrorio.inet.mft.subsystems.web.ui.view.account;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.SsoLoginInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.ui.core.ResponseResult;
import com.elrorio.inet.mft.subsystems.web.ui.view.PageServer;
import com.elrorio.inet.mft.transport.web.util.WebTools;

import java.net.URI;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;

public class SsoLoginResource {

	private final OperationContext operationContext;
	private final HttpServletRequest request;
	private final HttpServletResponse response;
	private static final String[] STRINGS;

	// Decodes the string table
	static {
		String[] strings = new String[2];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0014';
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 100;
						break;
					case 1:
						mask = 82;
						break;
					case 2:
						mask = 107;
						break;
					case 3:
						mask = 37;
						break;
					case 4:
						mask = 31;
						break;
					case 5:
						mask = 4;
						break;
					default:
						mask = 33;
						break;
				}
				chars[index] = (char) (chars[index] ^ (6 ^ mask));
				index++;
			} while (index < chars.length);
			strings[count++] = new String(chars).intern();
			if ((offset += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(offset);
				continue;
			}
			break;
		}
		STRINGS = strings;
	}

	@Inject
	public SsoLoginResource(@Context OperationContext operationContext,
	                        @Context HttpServletRequest request,
	                        @Context HttpServletResponse response) {
		this.operationContext = operationContext;
		this.request = request;
		this.response = response;
	}

	@GET
	@Path("/{domain}/login")
	public Response login(@PathParam("domain") String domain) {
		if (isAuthenticated(domain)) {
			invalidateActiveSession();
		}
		return loginPost(domain, null);
	}

	@POST
	@Path("/{domain}/login")
	public Response loginPost(@PathParam("domain") String domain, MultivaluedMap parameters) {
		try {
			return Response.seeOther(new SsoLoginInteractor(request, parameters, response)
				.call(domain, operationContext)
				.accept(new LoginRedirectionResolver(operationContext))
			).build();
		} catch (Validator.ValidationException e) {
			deferResponseResult(ResponseResult.error(e));
		} catch (OperationException e) {
			deferResponseResult(ResponseResult.error(STRINGS[0]));
		}
		return Response.seeOther(loginServiceUri()).build();
	}

	private boolean isAuthenticated(String domain) {
		return WebTools.isAuthenticated(request) && domain.equals(WebTools.getPrincipal(request).domain);
	}

	private void invalidateActiveSession() {
		HttpSession session = request.getSession(false);
		if (session != null) {
			session.invalidate();
		}
	}

	private URI loginServiceUri() {
		return UriBuilder.fromResource(PageServer.class).path(STRINGS[1]).replaceQuery(request.getQueryString()).build();
	}

	private void deferResponseResult(ResponseResult result) {
		WebTools.deferResponseResult(request, result);
	}
}
