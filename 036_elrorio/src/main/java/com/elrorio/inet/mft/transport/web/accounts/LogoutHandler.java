package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.ConnectionOwner;
import com.elrorio.inet.WebMessage;
import com.elrorio.inet.MessageHandlerRegistrar;
import com.elrorio.inet.UsernameComparator;
import com.elrorio.inet.mft.subsystems.webtheme.web.WebTheme;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.vfs.FileSystemSession;

import javax.servlet.http.HttpServletRequest;

public class LogoutHandler implements MessageHandlerRegistrar, LogoutMsg.Handler {

    private static final int[] STRING_KEY = {38, 55, 11, 28, 11};

    private static final String[] STRINGS;

    static {
        String[] encoded = {"", ""};
        STRINGS = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            STRINGS[index] = decode(encoded[index]);
        }
    }

    // Reverses the XOR encoding of the string literals above.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            chars[index] = (char) (chars[index] ^ STRING_KEY[index % STRING_KEY.length]);
        }
        return new String(chars).intern();
    }

    @Override
    public void handle(WebMessage message) {
        ConnectionOwner owner = message.getConnectionOwner();
        owner.registerMessageType(STRINGS[1], LogoutMsg.class);
        owner.registerHandler(LogoutMsg.class, this);
    }

    @Override
    public void handle(LogoutMsg msg) {
        String continueUrl = getContinueUrl(msg);
        msg.getRequestContext().closeSession();

        new RedirectView(continueUrl).render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    private String getContinueUrl(LogoutMsg msg) {
        HttpServletRequest request = msg.getRequest();
        WebTheme webTheme = (WebTheme) request.getAttribute(STRINGS[0]);
        String continueUrl = logoutUrl(msg);
        if (webTheme != null) {
            continueUrl = webTheme.resolveUri(continueUrl, request).toString();
        }
        return continueUrl;
    }

    private String logoutUrl(AccountMsg msg) {
        FileSystemSession session = (FileSystemSession) UsernameComparator.OPERATION_CONTEXT.get(msg.getMessageSession());
        return session != null && session.logoutUrl != null && !session.logoutUrl.isEmpty() ? session.logoutUrl : "";
    }

}
