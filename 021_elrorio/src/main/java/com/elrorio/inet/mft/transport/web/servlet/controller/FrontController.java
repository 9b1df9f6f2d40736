package com.elrorio.inet.mft.transport.web.servlet.controller;

import com.elrorio.inet.mft.common.DomainRecordLookup;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.management.server.ConfigurationAccess;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.UiSelectionRequest;
import com.elrorio.inet.mft.transport.web.common.WebRequest;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FrontController extends AbstractController
{
    private static final String PARAM_DOMAIN = unscrambleToString(toScrambledChars(""));

    private static final String[] messages = new String[15];

    static {
        messages[0] = unscrambleToString(toScrambledChars(""));
        messages[1] = unscrambleToString(toScrambledChars(""));
        messages[2] = unscrambleToString(toScrambledChars(""));
        messages[3] = unscrambleToString(toScrambledChars(""));
        messages[4] = unscrambleToString(toScrambledChars(""));
        messages[5] = unscrambleToString(toScrambledChars(""));
        messages[6] = unscrambleToString(toScrambledChars(""));
        messages[7] = unscrambleToString(toScrambledChars(""));
        messages[8] = unscrambleToString(toScrambledChars(""));
        messages[9] = unscrambleToString(toScrambledChars(""));
        messages[10] = unscrambleToString(toScrambledChars(""));
        messages[11] = unscrambleToString(toScrambledChars(""));
        messages[12] = unscrambleToString(toScrambledChars(""));
        messages[13] = unscrambleToString(toScrambledChars(""));
        messages[14] = unscrambleToString(toScrambledChars(""));
    }

    public static final EventContext EVENT_CONTEXT = new CommonEventContext();

    public FrontController()
    {
        super(Logger.getLogger(messages[9]));
    }

    public View handleRequest(HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        throw new UnsupportedOperationException();
    }

    @Override
    protected void doService(HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        applyCacheSeconds(response, 0);

        WebRequest webRequest = new WebRequest(EVENT_CONTEXT, request, response);

        try
        {
            webRequest.fire();
        }
        catch (HandleException e)
        {
            logger.log(Level.FINE, messages[14]);
            renderLoginView(webRequest);
        }
        catch (Throwable e)
        {
            logger.log(Level.INFO, messages[13], e);
            renderLoginView(webRequest);
        }
    }

    private void renderLoginView(WebRequest request) throws IOException, ServletException
    {
        ResponseResult responseResult = request.getResponseResult();
        String domainRequest = request.getRequest().getParameter(PARAM_DOMAIN);
        if (isPostMethod(request.getRequest()))
        {
            if (isBadDomain(domainRequest))
            {
                responseResult.setErrorKey(StringTools.isValidString(domainRequest) ? messages[12] : messages[11]);
                if (AbstractController.branchFlag != 0)
                {
                    responseResult.setErrorKey(messages[10], new Object[]{getServiceName(request)});
                }
            }
            else
            {
                responseResult.setErrorKey(messages[10], new Object[]{getServiceName(request)});
            }
        }
        createLoginView(request).render(request.getRequest(), request.getResponse());
    }

    private View createLoginView(WebRequest request)
    {
        WebConfiguration webConfig = new ConfigurationAccess(getApplicationContext()).getServerConfiguration().getWebConfiguration();
        View loginView = new JstlView(messages[3]).addObject(request.getResponseResult());
        loginView.addObject(messages[4], new UiSelectionRequest(EVENT_CONTEXT).fire().isDenied());
        loginView.addObject(messages[0], webConfig.getLostPasswordEnabled());
        loginView.addObject(messages[1], webConfig.getDomainVisible());
        loginView.addObject(messages[2], webConfig.getDefaultDomain());

        return loginView;
    }

    private boolean isBadDomain(String domainName)
    {
        return (domainName == null || new DomainRecordLookup(getApplicationContext(), domainName).lookup().getRecord() == null);
    }

    private String getServiceName(WebRequest request)
    {
        if (request.isAppletUi())
            return request.isHttpScheme() ? messages[5] : messages[7];
        else
            return request.isHttpScheme() ? messages[8] : messages[6];
    }

    // Helpers that restore the XOR-encoded string constants.
    private static char[] toScrambledChars(String source) {
		char[] scrambled = source.toCharArray();
		if (scrambled.length < 2) {
			scrambled[0] ^= 110;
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
				constant2 = 45;
				break;
			case 1:
				constant2 = 110;
				break;
			case 2:
				constant2 = 102;
				break;
			case 3:
				constant2 = 22;
				break;
			case 4:
			default:
				constant2 = 110;
				break;

			}
	
			unscrambled[index2] = (char) (unscrambled[index2] ^ constant2);
		}
	
		return new String(unscrambled).intern();
	}    
}
