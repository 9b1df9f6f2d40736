package com.elrorio.inet.mft.transport.web.filter;

import com.elrorio.inet.mft.WebConfigurationQuery;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.transport.web.UserInterface;
import com.elrorio.inet.mft.transport.web.context.WebApplicationContext;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.EventException;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;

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

    private final Logger logger = Logger.getLogger(strings[5]);
    private UserInterfaceResolver resolver;
    private EventContext appContext;
    private static Parameters[] parameters = null;
    private static final String[] strings;

    // Decodes the string table of this filter from two length-prefixed chunk sequences.
    static {
        String[] decoded = new String[7];
        int count = decodeChunks("", 41, 77, new int[] {10, 91, 101, 41, 108, 122, 85}, decoded, 0);
        decodeChunks("", 35, 78, new int[] {10, 91, 101, 41, 108, 122, 85}, decoded, count);
        strings = decoded;
        PARAMETER_NAME = strings[2];
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        Parameters[] params = getParameters();
        WebApplicationContext appContext = WebTools.getWebAppContext(filterConfig.getServletContext());
        if (appContext == null) {
            throw new ServletException(strings[3]);
        } else {
            this.appContext = appContext.getApplicationContext();
            String parameterName = filterConfig.getInitParameter(strings[6]);
            if (parameterName == null || parameterName.isEmpty()) {
                throw new UnavailableException(strings[0]);
            } else {
                resolver = new UserInterfaceResolver(parameterName);
                if (params != null) {
                    Parameters.setInitialized(Parameters.getInitialized());
                }
            }
        }
    }

    @Override
    public void destroy() {
        appContext = null;
        resolver = null;
    }

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain)
            throws IOException, ServletException {

        HttpServletRequest httpRequest = (HttpServletRequest) servletRequest;

        resolveUserInterface(httpRequest);
        filterChain.doFilter(servletRequest, servletResponse);
    }

    private void resolveUserInterface(HttpServletRequest request) throws ServletException {
        Parameters[] params = getParameters();
        try {
            WebConfiguration config = getWebConfiguration();
            UserInterface resolved = resolver.resolve(request, fallbackUserInterface(config));

            if (userInterfaceAllowed(resolved, config)) {
                request.setAttribute(strings[4], resolved);
                if (params == null) {
                    return;
                }
            }
            request.removeAttribute(strings[1]);
        } catch (EventException e) {
            throw new ServletException(e);
        }
    }

    private boolean userInterfaceAllowed(UserInterface ui, WebConfiguration config) throws ServletException {
        if (UserInterface.HTML == ui) {
            if (config.isUserInterfaceAllowed(1)) {
                return true;
            }
        }

        if (UserInterface.APPLET == ui) {
            if (config.isUserInterfaceAllowed(2)) {
                return true;
            }
        }

        return false;
    }

    private UserInterface fallbackUserInterface(WebConfiguration config) {
        Integer code = config.isUserInterfaceSelectable() ? config.getDefaultUserInterface()
                : Integer.valueOf(config.getUserInterface());
        return UserInterface.fromCode(code);
    }

    private WebConfiguration getWebConfiguration() throws EventException {
        return appContext.post(new WebConfigurationQuery()).getConfigContext();
    }

    public static void setParameters(Parameters[] params) {
        parameters = params;
    }

    public static Parameters[] getParameters() {
        return parameters;
    }

    private static int decodeChunks(String data, int firstLength, int key, int[] mask, String[] target, int index) {
        int length = firstLength;
        int position = 0;
        while (true) {
            target[index++] = decode(data.substring(position, position + length), key, mask);
            position += length;
            if (position >= data.length()) {
                return index;
            }
            length = data.charAt(position);
            position++;
        }
    }

    private static String decode(String chunk, int key, int[] mask) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    private class UserInterfaceResolver {

        private final String parameterName;
        private static final String warningFormat;

        static {
            warningFormat = decode("", 95, new int[] {10, 74, 11, 124, 56, 98, 62});
        }

        private UserInterfaceResolver(String parameterName) {
            Parameters.assertStringValid(parameterName);
            this.parameterName = parameterName;
        }

        public UserInterface resolve(HttpServletRequest request, UserInterface defaultInterface) {
            String value = null;
            try {
                value = request.getParameter(this.parameterName);
                if (value == null) {
                    value = (String) request.getAttribute(this.parameterName);
                }

                if (value == null) {
                    return defaultInterface;
                } else {
                    return UserInterface.fromString(value);
                }
            } catch (IllegalArgumentException ex) {
                logger.warning(String.format(warningFormat, value));
                return defaultInterface;
            }
        }
    }
}
