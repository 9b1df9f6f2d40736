package com.elrorio.inet.mft.transport.web.servlet.controller;

import com.elrorio.inet.mft.transport.web.common.WebDavRequest;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebDavController extends HttpServlet {

    private final Logger logger = Logger.getLogger(loggerAndMessages[0]);
    private static final String[] loggerAndMessages = { xorDecode(toXorChars("")), xorDecode(toXorChars("")) };

    public static final EventContext EVENT_CONTEXT = new CommonEventContext();
    private static final String AUTHENTICATE_BASIC =  xorDecode(toXorChars(""));
    private static final String AUTHENTICATE_HEADER =  xorDecode(toXorChars(""));


    @Override
    public void init(ServletConfig servletConfig) throws ServletException {
        super.init(servletConfig);
    }

    protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        String login;
        String password;

        WebDavRequest webDavRequest = new WebDavRequest(EVENT_CONTEXT, request, response);

        login = webDavRequest.getLogin();
        password = webDavRequest.getPassword();

        if ((login != null) && (password != null)) {
            try {
                webDavRequest.fire();
            } catch (Throwable throwable) {
                logger.log(Level.WARNING, loggerAndMessages[1], throwable);
                response.sendError(HttpServletResponse.SC_NOT_IMPLEMENTED);
            }
        } else {
            webDavRequest.getResponse().setHeader(AUTHENTICATE_HEADER, AUTHENTICATE_BASIC);
            webDavRequest.getResponse().setStatus(HttpServletResponse.SC_UNAUTHORIZED);
        }
    }

		// Splits the string into chars, XOR-ing a lone char with the default key
		private static char[] toXorChars(String target) {
			char[] bytes = target.toCharArray();
			if (bytes.length < 2) {
				bytes[0] ^= 73;
			}
			return bytes;
		}

	
		// XOR decoder
		private static String xorDecode(char[] hidden) {
			for (int i = 0; i < hidden.length; i++) {
				int code = 73;
				switch (i % 5) {
					case 0: {
						code = 119;
						break;
			}
					case 1: {
						code = 127;
						break;
		}
					case 2: {
						code = 119;
						break;
	}
					case 3: {
						code = 87;
						break;
}
				}
				hidden[i] ^= code;
			}
			return new String(hidden).intern();
		}

}
