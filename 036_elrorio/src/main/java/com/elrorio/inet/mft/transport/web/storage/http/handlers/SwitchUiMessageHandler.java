package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.ConnectionOwner;
import com.elrorio.inet.WebMessage;
import com.elrorio.inet.mft.subsystems.webtheme.web.WebThemeUriResolver;
import com.elrorio.inet.mft.transport.web.UserInterface;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.security.Principal;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.InternalResourceView;
import com.elrorio.inet.mft.transport.web.storage.http.messages.SwitchUiMsg;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.vfs.VirtualFileSystem;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SwitchUiMessageHandler extends AbstractMessageHandler implements SwitchUiMsg.Handler {

    private static final String[] strings;
    private static final String CONTINUE_URL;

    static {
        // entries are XOR-encoded with a five-value key; the first one is the continue URL
        String[] encoded = {"", "", "", "", "", "", "", "", ""};
        String continueUrl = null;
        String[] values = new String[8];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 52;
                        break;

                    case 1:
                        key = 126;
                        break;

                    case 2:
                        key = 69;
                        break;

                    case 3:
                        key = 87;
                        break;

                    default:
                        key = 119;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            } while (pos < chars.length);
            String value = new String(chars).intern();
            if (n == 0) {
                continueUrl = value;
            } else {
                values[n - 1] = value;
            }
        }
        CONTINUE_URL = continueUrl;
        strings = values;
    }

    public SwitchUiMessageHandler(VirtualFileSystem vfs) {
        super(vfs);
    }

    @Override
    public void handle(WebMessage msg) {
        ConnectionOwner owner = msg.getOwner();
        String key = strings[7];
        owner.registerMessage(key, SwitchUiMsg.class);
        owner.registerHandler(SwitchUiMsg.class, this);
    }

    @Override
    public void handle(SwitchUiMsg msg) {
        HttpServletRequest req = msg.getRequest();
        HttpServletResponse response = msg.getResponse();
        if(response.isCommitted()) {
            msg.setHandled();
            return;
        }
        RequestContext requestContext = msg.getRequestContext();
        Principal principal = requestContext.getPrincipal();
        String loginServiceUrl = this.getLoginServiceUrl(req);
        requestContext.closeSession();
        msg.setHandled();
        View switchView = new InternalResourceView(loginServiceUrl);
        String name = strings[6];
        switchView.addObject(name, principal.domain);
        String name1 = strings[3];
        switchView.addObject(name1, principal.username);
        String name2 = strings[5];
        switchView.addObject(name2, principal.password);
        String name3 = strings[2];
        switchView.addObject(name3, UserInterface.APPLET.value);
        String name4 = strings[4];
        switchView.addObject(name4, CONTINUE_URL);
        switchView.render(req, response);
    }

    private String getLoginServiceUrl(HttpServletRequest request) {
        String loginURL = strings[0];
        String uri = WebTools.getContextInitParameter(loginURL, request);
        return this.resolveUri(uri, request);
    }

    private String resolveUri(String uri, HttpServletRequest request) {
        String name = strings[1];
        Object attribute = request.getAttribute(name);
        if(attribute != null) {
            WebThemeUriResolver resolver = (WebThemeUriResolver) attribute;
            return resolver.resolveUri(uri, request).toString();
        }
        else {
            return uri;
        }
    }
}
