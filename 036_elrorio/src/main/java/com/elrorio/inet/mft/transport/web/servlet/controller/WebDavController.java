package com.elrorio.inet.mft.transport.web.servlet.controller;

import com.elrorio.inet.mft.transport.web.common.WebDavRequest;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.ApplicationContext;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebDavController extends HttpServlet {



	private static final String[] decodedStrings;



	private final Logger logger = Logger.getLogger(decodedStrings[4]);





	protected void service(HttpServletRequest httpRequest, HttpServletResponse httpResponse) throws ServletException, IOException {

		logHttpRequest(httpRequest);



		ApplicationContext appContext = WebTools.getWebAppContext(getServletContext()).getApplicationContext();

		WebDavRequest request = new WebDavRequest(appContext, httpRequest, httpResponse);



		if (emptyCredentials(request)) {

			sendUnauthorized(httpResponse);

			return;

		}



		try {

			request.fire();

		} catch (Throwable th) {

			logger.log(Level.WARNING, decodedStrings[0], th);

			httpResponse.sendError(HttpServletResponse.SC_NOT_IMPLEMENTED);

		}



	}





	private boolean emptyCredentials(WebDavRequest request) {

		return (request.getLogin() == null) || (request.getPassword() == null)

		       || (request.getDomain() == null);

	}



	private void sendUnauthorized(HttpServletResponse httpResponse) throws IOException {

		httpResponse.setHeader(decodedStrings[2], decodedStrings[1]);

		httpResponse.sendError(HttpServletResponse.SC_UNAUTHORIZED);

	}



	private void logHttpRequest(HttpServletRequest httpRequest) {

		Level level = Level.FINER;

		if (!logger.isLoggable(level)) {

			return;

		}



		String ls = System.getProperty(decodedStrings[3]);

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

		String[] table = new String[5];

		int state = -1;

		String encoded = "";

		decode:
		while (true) {

			char[] chars = encoded.toCharArray();

			for (int i = 0; i < chars.length; i++) {

				switch (i % 5) {

					case 0:

						chars[i] ^= '\u0015';

						break;

					case 1:

						chars[i] ^= 89;

						break;

					case 2:

						chars[i] ^= 34;

						break;

					case 3:

						chars[i] ^= 42;

						break;

					default:

						chars[i] ^= 66;

						break;

				}

			}

			String decoded = new String(chars).intern();

			switch (state) {

				case 0:

					encoded = "";

					table[1] = decoded;

					state = 1;

					continue;

				case 1:

					encoded = "";

					table[2] = decoded;

					state = 2;

					continue;

				case 2:

					encoded = "";

					table[3] = decoded;

					state = 3;

					continue;

				case 3:

					table[4] = decoded;

					break decode;

				default:

					encoded = "";

					table[0] = decoded;

					state = 0;

					continue;

			}

		}

		decodedStrings = table;

		// ------------------------------------------

	}



}
