package com.elrorio.inet.mft.transport.web.servlet.controller;

import com.elrorio.inet.mft.transport.web.UserInterface;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebRequest;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.LoginView;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.mft.DomainName;
import com.elrorio.util.ApplicationContext;
import com.elrorio.util.RequestNotHandledException;
import com.elrorio.util.StringUtils;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Front controller (servlet)
 */
public class FrontController extends AbstractController {

	private static final String[] decodedStrings;

	private static final String PARAM_DOMAIN;



	public FrontController() {

		super(Logger.getLogger(decodedStrings[13]));

	}



	@Override
	public View handleRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {

		throw new UnsupportedOperationException();

	}





	@Override
	protected void doService(HttpServletRequest request, HttpServletResponse response) throws Exception {

		applyCacheSeconds(response, 0); // turn off caching

		logHttpRequest(request);



		ApplicationContext appContext = WebTools.getWebAppContext(getServletContext()).getApplicationContext();

		WebRequest webRequest = new WebRequest(appContext, request, response);



		try {

			webRequest.fire();

		} catch (RequestNotHandledException jre) {

			logRequestNotHandled();

			renderLoginView(webRequest);

		} catch (Throwable th) {

			logError(th);

			renderLoginView(webRequest);

		}



	}



	private void renderLoginView(WebRequest request) throws IOException, ServletException {



		ResponseContext context = request.getResponseContext();

		ResponseResult result = context.getResult();

		String domain = request.getRequest().getParameter(PARAM_DOMAIN);

		if (isSessionExpired(request)) {

			result.setErrorKey(decodedStrings[10]);

		} else if (isCsrfAttackthwarted(request)) {

			result.setErrorKey(decodedStrings[9]);

		} else if (isPostMethod(request.getRequest())) {

			if (isBadDomain(domain)) {

				result.setErrorKey(StringUtils.isEmpty(domain) ? decodedStrings[8]

				                                               : decodedStrings[7]);

			} else {

				result.setErrorKey(decodedStrings[6], getServiceName(request));

			}

		}



		LoginView loginView = new LoginView();

		loginView.initView(request.getRequestContext(), context);

		loginView.render(request.getRequest(), request.getResponse());



	}



	private boolean isSessionExpired(WebRequest request) {

		return Boolean.TRUE.equals(request.getRequest().getAttribute(decodedStrings[11]));

	}



	private boolean isCsrfAttackthwarted(WebRequest request) {

		Object attribute = request.getRequest().getAttribute(decodedStrings[4]);

		return attribute != null;

	}



	private boolean isBadDomain(String domain) {

		if (domain == null) {

			return true;

		}



		try {

			getApplicationContext().getDomain(new DomainName(domain)).validate();

			return false;

		} catch (Exception ignore) {

			return true;

		}

	}



	private String getServiceName(WebRequest request) {

		UserInterface ui = request.getRequestContext().getUserInterface();

		if (UserInterface.APPLET == ui) {

			return (request.isHttpScheme()) ? decodedStrings[3]

			                                : decodedStrings[0];

		} else {

			return (request.isHttpScheme()) ? decodedStrings[1]

			                                : decodedStrings[2];

		}

	}



	private void logRequestNotHandled() {

		logger.log(Level.FINE, decodedStrings[5]);

	}



	private void logError(Throwable th) {

		logger.log(Level.INFO, decodedStrings[12], th);

	}



	private void logHttpRequest(HttpServletRequest httpRequest) {

		Level level = Level.FINER;

		if (!logger.isLoggable(level)) {

			return;

		}



		String ls = System.getProperty(decodedStrings[14]);

		StringBuilder buff = new StringBuilder(httpRequest.toString());

		for (Map.Entry<String, String[]> param : ((Set<Map.Entry<String, String[]>>) httpRequest.getParameterMap().entrySet())) {

			String name = param.getKey();

			for (String value : param.getValue()) {

				buff.append(name).append("").append(value).append(ls);

			}

		}

		logger.log(level, buff.toString());

	}





	static {



		// String obfuscator (very simple) ---------

		String[] table = new String[15];

		String domainParam = null;

		int state = 14;

		String encoded = "";



		decode:
		while (true) {



			char[] chars = encoded.toCharArray();

			for (int i = 0; i < chars.length; i++) {

				switch (i % 5) {

					case 0:

						chars[i] ^= 'f';

						break;

					case 1:

						chars[i] ^= 'M';

						break;

					case 2:

						chars[i] ^= 71;

						break;

					case 3:

						chars[i] ^= 58;

						break;

					default:

						chars[i] ^= 23;

						break;

				}

			}



			String decoded = new String(chars).intern();



			switch (state) {

				case 0:

					table[1] = decoded;

					state = 1;

					encoded = "";

					continue;

				case 1:

					table[2] = decoded;

					state = 2;

					encoded = "";

					continue;

				case 2:

					table[3] = decoded;

					state = 3;

					encoded = "";

					continue;

				case 3:

					table[4] = decoded;

					state = 4;

					encoded = "";

					continue;

				case 4:

					table[5] = decoded;

					state = 5;

					encoded = "";

					continue;

				case 5:

					table[6] = decoded;

					state = 6;

					encoded = "";

					continue;

				case 6:

					table[7] = decoded;

					state = 7;

					encoded = "";

					continue;

				case 7:

					table[8] = decoded;

					state = 8;

					encoded = "";

					continue;

				case 8:

					table[9] = decoded;

					state = 9;

					encoded = "";

					continue;

				case 9:

					table[10] = decoded;

					state = 10;

					encoded = "";

					continue;

				case 10:

					table[11] = decoded;

					state = 11;

					encoded = "";

					continue;

				case 11:

					table[12] = decoded;

					state = 12;

					encoded = "";

					continue;

				case 12:

					table[13] = decoded;

					state = 13;

					encoded = "";

					continue;

				case 13:

					table[14] = decoded;

					break decode;

				case 14:

					domainParam = decoded;

					state = -1;

					encoded = "";

					continue;

				default:

					table[0] = decoded;

					state = 0;

					encoded = "";

					continue;

			}

		}

		decodedStrings = table;

		PARAM_DOMAIN = domainParam;

		// ------------------------------------------

	}

}
