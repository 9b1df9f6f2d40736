package com.elrorio.inet.mft.transport.web.servlet.controller;

import com.elrorio.inet.mft.common.FindDomainRequest;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.management.server.ConfigurationConsumer;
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

public class FrontController extends AbstractController {
    private static final String PARAM_DOMAIN  = decodeString(decodeChars(""));
    private static final String[] uiStrings = {
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars(""))
    };
    public static final EventContext EVENT_CONTEXT = new CommonEventContext();

// Decodes the class's string constants.
private static char[] decodeChars(String encoded) {
	char[] result = encoded.toCharArray();
    if ((result.length < 2)) {
		result[0] ^= 68;
	}
	return result;
}
private static String decodeString(char[] encoded) {
	final char[] transformed = encoded;
	for(int i = 0, len = transformed.length; i < len; i++) {
		int key = 0;
		switch(i % 5) {
			case 0: key = 67; break;
			case 1: key = 87; break;
			case 2: key = 95; break;
			case 3: key = 68; break;
			default: key = 68; break;
		}
		transformed[i] ^= key;
	}
	return new String(transformed).intern();
}



    public FrontController() {
        super(Logger.getLogger(uiStrings[2]));
    }

    public View handleRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {
        throw new UnsupportedOperationException();
    }

    @Override
    protected void doService(HttpServletRequest request, HttpServletResponse response) throws Exception {
        applyCacheSeconds(response, 0);
        WebRequest webRequest = new WebRequest(EVENT_CONTEXT, request, response);
        try {
            webRequest.fire();
        } catch (HandleException he) {
            logger.log(Level.FINE, uiStrings[0]);
            renderLoginView(webRequest);
        } catch (Throwable t) {
            logger.log(Level.INFO, uiStrings[1], t);
            renderLoginView(webRequest);
        }
    }

    private void renderLoginView(WebRequest request) throws IOException, ServletException {
        ResponseResult responseResult = request.getResponseResult();
        String domainParam = request.getRequest().getParameter(PARAM_DOMAIN);
        if (isExpiredSessionRequest(request)) {
            responseResult.setErrorKey(uiStrings[9]);
        }
        if (isPostMethod(request.getRequest())) {
            if (isBadDomain(domainParam)) {
                responseResult.setErrorKey(StringTools.isValidString(domainParam) ? uiStrings[7] : uiStrings[10]);
                if (bypassCache) {
                    responseResult.setErrorKey(uiStrings[8], new Object[]{getServiceName(request)});
                }
            } else {
                responseResult.setErrorKey(uiStrings[8], new Object[]{getServiceName(request)});
            }
        }
        createLoginView(request).render(request.getRequest(), request.getResponse());
    }

    private View createLoginView(WebRequest request) {
        WebConfiguration webConfig = new ConfigurationConsumer(getApplicationContext()).getConfiguration().getWebConfiguration();
        View view = new JstlView(uiStrings[13]).addObject(request.getResponseResult());
        view.addObject(uiStrings[16], new UiSelectionRequest(EVENT_CONTEXT).fire().isDenied());
        view.addObject(uiStrings[12], webConfig.getLostPasswordEnabled());
        view.addObject(uiStrings[14], webConfig.getDomainVisible());
        view.addObject(uiStrings[15], webConfig.getDefaultDomain());
        return view;
    }

    private boolean isExpiredSessionRequest(WebRequest request) {
		return Boolean.TRUE.equals(request.getRequest().getAttribute(uiStrings[11]));
    }

    private boolean isBadDomain(String domain) {
        return domain == null || new FindDomainRequest(getApplicationContext(), domain).fire().getDomain() == null;
    }

    private String getServiceName(WebRequest request) {
        return  request.isAppletUi() ?
                (request.isHttpScheme() ? uiStrings[3] : uiStrings[5]) :
                (request.isHttpScheme() ? uiStrings[6] : uiStrings[4]);
    }

}
