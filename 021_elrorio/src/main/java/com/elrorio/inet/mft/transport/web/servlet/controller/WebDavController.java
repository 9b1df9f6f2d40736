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

public class WebDavController extends HttpServlet
{
    private static final String AUTHENTICATE_HEADER = unscrambleToString(toScrambledChars(""));

    private static final String AUTHENTICATE_BASIC = unscrambleToString(toScrambledChars(""));

    private final Logger logger = Logger.getLogger(messages[0]);

    private static final String[] messages = new String[2];

    static {
        messages[0] = unscrambleToString(toScrambledChars(""));
        messages[1] = unscrambleToString(toScrambledChars(""));
    }

    public static final EventContext EVENT_CONTEXT = new CommonEventContext();

    @Override
    public void init(ServletConfig config) throws ServletException
    {
        super.init(config);
    }

    protected void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
    {
        WebDavRequest webRequest = new WebDavRequest(EVENT_CONTEXT, req, res);

        String login = webRequest.getLogin();
        String password = webRequest.getPassword();

        if (login == null || password == null)
        {
            webRequest.getResponse().setHeader(AUTHENTICATE_HEADER, AUTHENTICATE_BASIC);
            webRequest.getResponse().setStatus(HttpServletResponse.SC_UNAUTHORIZED);
        }
        else
        {
            try
            {
                webRequest.fire();
            }
            catch (Throwable e)
            {
                logger.log(Level.WARNING, messages[1], e);
                res.sendError(HttpServletResponse.SC_NOT_IMPLEMENTED);
            }
        }
    }

    // Helpers that restore the XOR-encoded string constants.
    private static char[] toScrambledChars(String source) {
		char[] scrambled = source.toCharArray();
		if (scrambled.length < 2) {
			scrambled[0] ^= 81;
		}
		return scrambled;
	}

	private static String unscrambleToString(char[] scrambled) {
		int branchIndex = 0;
		int constant2 = 0;
		char unscrambled[] = scrambled;
		for (int index2 = 0, length = unscrambled.length; index2 < length; index2++) {
			branchIndex = index2 % 5;
			switch (branchIndex) {
			case 0:
				constant2 = 25;
				break;
			case 1:
				constant2 = 40;
				break;
			case 2:
				constant2 = 5;
				break;
			case 3:
				constant2 = 107;
				break;
			case 4:
			default:
				constant2 = 81;
				break;

			}
	
			unscrambled[index2] = (char) (unscrambled[index2] ^ constant2);
		}
	
		return new String(unscrambled).intern();
	}
	
}
