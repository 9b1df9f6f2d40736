package com.elrorio.inet.mft.transport.web.filter;

import com.elrorio.inet.filetransfer.ApplicationLogoRequest;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.transport.web.UserInterface;
import com.elrorio.inet.mft.transport.web.context.WebApplicationContext;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.EventBus;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.UnavailableException;
import javax.servlet.http.HttpServletRequest;

public class UserInterfaceFilter implements Filter {

	private static final String PARAMETER_NAME;

	private final Logger logger = Logger.getLogger(UserInterfaceFilter.lookupStrings[4]);

	private UserInterfaceResolver resolver;
	private EventBus appContext;

	private static String[] cachedStrings;
	private static final String[] lookupStrings;

	public void init(FilterConfig config) throws ServletException {
		String[] strings = getCachedStrings();
		WebApplicationContext webAppContext = WebTools.getWebAppContext(config.getServletContext());
		if (webAppContext == null) {
			throw new ServletException(lookupStrings[1]);
		}
		this.appContext = webAppContext.getApplicationContext();

		String parameterName = config.getInitParameter(lookupStrings[5]);
		if (parameterName == null || parameterName.isEmpty()) {
			throw new UnavailableException(lookupStrings[0]);
		}
		this.resolver = new UserInterfaceResolver(parameterName);
		if (strings == null) {
			Parameters.setFlags(new int[5]);
		}
	}

	public void destroy() {
		appContext = null;
		resolver = null;
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		resolveUserInterface((HttpServletRequest) request);
		chain.doFilter(request, response);
	}

	private void resolveUserInterface(HttpServletRequest request) throws ServletException {
		String[] strings = getCachedStrings();
		try {
			WebConfiguration webConfiguration = getWebConfiguration();
			UserInterface ui = resolver.resolve(
				request, fallbackUserInterface(webConfiguration)
			);

			if (userInterfaceAllowed(ui, webConfiguration)) {
				request.setAttribute(lookupStrings[3], ui);
				if (strings != null) {
					return;
				}
			}
			request.removeAttribute(lookupStrings[6]);
		} catch (EventException e) {
			throw new ServletException(e);
		}
	}

	private boolean userInterfaceAllowed(UserInterface ui, WebConfiguration configuration) throws ServletException {
		return UserInterface.HTML == ui && configuration.isUserInterfaceAllowed(1)
			|| UserInterface.APPLET == ui && configuration.isUserInterfaceAllowed(2);
	}

	private UserInterface fallbackUserInterface(WebConfiguration configuration) {
		return UserInterface.fromCode(configuration.isUserInterfaceSelectable()
			? configuration.getDefaultUserInterface() : Integer.valueOf(configuration.getUserInterface())
		);
	}

	private WebConfiguration getWebConfiguration() throws EventException {
		return appContext.dispatchCommand(new ApplicationLogoRequest()).getConfiguration();
	}

	public static void setCachedStrings(String[] strings) {
		UserInterfaceFilter.cachedStrings = strings;
	}

	public static String[] getCachedStrings() {
		return cachedStrings;
	}

	static {
		// Decodes the string table used by this filter
		String[] decoded = new String[7];
		int count = 0;
		String[] cache = new String[5];
		String encoded = "";
		int encodedLength = "".length();
		setCachedStrings(cache);
		char chunkLength = ')';
		int position = -1;
		outer:
		while (true) {
			int key = 59;
			position++;
			String chunk = encoded.substring(position, position + chunkLength);
			int stage = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int index = 0;
				boolean checkDone = chars.length > 1;
				while (true) {
					if (checkDone) {
						if (chars.length <= index) {
							String value = new String(chars).intern();
							switch (stage) {
								case 0:
									decoded[count++] = value;
									if ((position += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(position);
										break;
									}
									lookupStrings = decoded;
									PARAMETER_NAME = lookupStrings[2];
									break outer;
								default:
									decoded[count++] = value;
									if ((position += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(position);
										continue outer;
									}
									encoded = "";
									encodedLength = "".length();
									chunkLength = '\r';
									position = -1;
									break;
							}
							key = 100;
							position++;
							chunk = encoded.substring(position, position + chunkLength);
							stage = 0;
							break;
						}
						checkDone = false;
						continue;
					}
					int target = index;
					while (true) {
						int mask;
						switch (index % 7) {
							case 0:
								mask = 107;
								break;
							case 1:
								mask = 65;
								break;
							case 2:
								mask = 51;
								break;
							case 3:
								mask = 127;
								break;
							case 4:
								mask = 38;
								break;
							case 5:
								mask = 75;
								break;
							default:
								mask = 45;
								break;
						}
						chars[target] = (char) (chars[target] ^ (key ^ mask));
						index++;
						if (key != 0) {
							checkDone = true;
							break;
						}
						target = key;
					}
				}
			}
		}
	}

	private class UserInterfaceResolver {

		private static final String warningFormat;
		private final String parameterName;

		private UserInterfaceResolver(String parameterName) {
			Parameters.assertStringValid(parameterName);
			this.parameterName = parameterName;
		}

		public UserInterface resolve(HttpServletRequest request, UserInterface ui) {
			String s = null;
			try {
				s = request.getParameter(parameterName);
				if (s == null) {
					s = (String) request.getAttribute(parameterName);
				}
				if (s == null) {
					return ui;
				}
				return UserInterface.fromString(s);
			} catch (IllegalArgumentException e) {
				// line breaks are replaced so the request value cannot forge log entries
				UserInterfaceFilter.this.logger.warning(String.format(warningFormat,
					s == null ? null : s.replace('\r', '_').replace('\n', '_')));
				return ui;
			}
		}

		static {
			// Decodes the warning message format
			char[] chars = "".toCharArray();
			int index = 0;
			int key = 112;
			boolean checkDone = chars.length > 1;
			while (true) {
				if (!checkDone) {
					int target = index;
					while (true) {
						int mask;
						switch (index % 7) {
							case 0:
								mask = 53;
								break;
							case 1:
								mask = 40;
								break;
							case 2:
								mask = 101;
								break;
							case 3:
								mask = 62;
								break;
							case 4:
								mask = 105;
								break;
							case 5:
								mask = 24;
								break;
							default:
								mask = 85;
								break;
						}
						chars[target] = (char) (chars[target] ^ (key ^ mask));
						index++;
						if (key != 0) {
							break;
						}
						target = key;
					}
					checkDone = true;
					continue;
				}
				if (chars.length <= index) {
					warningFormat = new String(chars).intern();
					break;
				}
				checkDone = false;
			}
		}
	}
}
