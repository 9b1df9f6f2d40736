/*
 * Builds a CSRF token for templates by fetching the protector held in the request's servlet
 * context, then capturing its token name and a value derived from the request and its URI.
 */
package com.elrorio.inet.mft.subsystems.web.ui.view;

import com.elrorio.inet.mft.transport.web.security.CsrfProtector;

import javax.servlet.http.HttpServletRequest;

public class CsrfTokenFactory {

	public static TemplateModel.CsrfToken tokenOf(HttpServletRequest request) {
		CsrfProtector protector = CsrfProtector.ContextParameter.PROTECTOR.of(request.getServletContext());
		String name = protector.tokenName();
		String value = protector.tokenValue(request, request.getRequestURI());
		// Both strings are computed once before this object is built, so repeated getter calls
		// return the same values.
		return new TemplateModel.CsrfToken() {
			@Override
			public String getName() {
				return name;
			}

			@Override
			public String getValue() {
				return value;
			}
		};
	}
	
	private CsrfTokenFactory() { }
}
