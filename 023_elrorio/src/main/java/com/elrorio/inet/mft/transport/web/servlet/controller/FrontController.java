package com.elrorio.inet.mft.transport.web.servlet.controller;

import com.elrorio.inet.mft.common.DomainLookup;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.management.server.ConfigurationManager;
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

    public static final EventContext EVENT_CONTEXT;

    private static final String PARAM_DOMAIN;

    private static final String[] decodedStrings;

    static {
        String[] strings = new String[17];
        PARAM_DOMAIN = xorDecode(stringToXorChars(""));
        strings[0] = xorDecode(stringToXorChars(""));
        strings[1] = xorDecode(stringToXorChars(""));
        strings[2] = xorDecode(stringToXorChars(""));
        strings[3] = xorDecode(stringToXorChars(""));
        strings[4] = xorDecode(stringToXorChars(""));
        strings[5] = xorDecode(stringToXorChars(""));
        strings[6] = xorDecode(stringToXorChars(""));
        strings[7] = xorDecode(stringToXorChars(""));
        strings[8] = xorDecode(stringToXorChars(""));
        strings[9] = xorDecode(stringToXorChars(""));
        strings[10] = xorDecode(stringToXorChars(""));
        strings[11] = xorDecode(stringToXorChars(""));
        strings[12] = xorDecode(stringToXorChars(""));
        strings[13] = xorDecode(stringToXorChars(""));
        strings[14] = xorDecode(stringToXorChars(""));
        strings[15] = xorDecode(stringToXorChars(""));
        strings[16] = xorDecode(stringToXorChars(""));
        decodedStrings = strings;
        EVENT_CONTEXT = new CommonEventContext();
    }

    public FrontController() {
        super(Logger.getLogger(decodedStrings[16]));
    }

    public View handleRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {
        throw new UnsupportedOperationException();
    }

    @Override
    protected void doService(HttpServletRequest req, HttpServletResponse resp) throws Exception {
        applyCacheSeconds(resp, 0);
        WebRequest request = new WebRequest(EVENT_CONTEXT, req, resp);
        try {
            request.fire();
        } catch (HandleException ignored) {
            logger.log(Level.FINE, decodedStrings[6]);
            renderLoginView(request);
        } catch (Throwable e) {
            logger.log(Level.INFO, decodedStrings[5], e);
            renderLoginView(request);
        }
    }

    private void renderLoginView(WebRequest request) throws IOException, ServletException {
        ResponseResult result = request.getResponseResult();
        String domain = request.getRequest().getParameter(PARAM_DOMAIN);

        if (isExpiredSessionRequest(request))
            result.setErrorKey(decodedStrings[7]);
        if (isPostMethod(request.getRequest())) {
            if (isBadDomain(domain)) {
                result.setErrorKey((StringTools.isValidString(domain) ? decodedStrings[10] : decodedStrings[9]));
                if (branchFlag)
                    result.setErrorKey(decodedStrings[8], new Object[]{getServiceName(request)});
            } else {
                result.setErrorKey(decodedStrings[8], new Object[]{getServiceName(request)});
            }
        }
        createLoginView(request).render(request.getRequest(), request.getResponse());
    }

    private View createLoginView(WebRequest request) {
        ConfigurationManager mgr = new ConfigurationManager(getApplicationContext());
        WebConfiguration webConfiguration = mgr.getServerConfiguration().getWebConfiguration();
        View view = new JstlView(decodedStrings[15])
                .addObject(request.getResponseResult());

        view.addObject(decodedStrings[13], new UiSelectionRequest(getApplicationContext()).fire().isDenied());
        view.addObject(decodedStrings[14], webConfiguration.getLostPasswordEnabled());
        view.addObject(decodedStrings[11], webConfiguration.getDomainVisible());
        view.addObject(decodedStrings[12], webConfiguration.getDefaultDomain());
        return view;
    }

    private boolean isExpiredSessionRequest(WebRequest request) {
        return Boolean.TRUE.equals(request.getRequest().getAttribute(decodedStrings[0]));
    }

    private boolean isBadDomain(String domain) {
        return domain == null || new DomainLookup(getApplicationContext(), domain)
                .lookup().getDomain() == null;
    }

    private String getServiceName(WebRequest request) {
        if (request.isAppletUi())
            return (request.isHttpScheme() ? decodedStrings[1] : decodedStrings[3]);
        else
            return (request.isHttpScheme() ? decodedStrings[4] : decodedStrings[2]);
    }

    private static char[] stringToXorChars(final String str) {
        char[] result = str.toCharArray();
        if (result.length < 2)
            result[0] = (char) (result[0] ^ 0xE);
        return result;
    }

    private static String xorDecode(final char[] xorChars) {
        char[] result = xorChars;
        int j;
        for (int i = 0, length = result.length; length > i; i++) {
            switch (i % 5) {
                case 0:
                    j = 0x5E;
                    break;
                case 1:
                    j = 0x29;
                    break;
                case 2:
                    j = 0x3D;
                    break;
                case 3:
                    j = 0x62;
                    break;
                default:
                    j = 0xE;
                    break;
            }
            result[i] = (char) (result[i] ^ j);
        }
        return new String(result).intern();
    }

}
