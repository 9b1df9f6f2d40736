package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.NetEventHandler;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.managedtransfer.WebTheme;
import com.elrorio.inet.mft.subsystems.ThemeUrlRouter;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.filter.UrlBrandingFilter;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.util.StringTools;

import javax.servlet.http.HttpSession;

public class LogoutHandler implements NetEventHandler, LogoutMsg.Handler {

    private static final String DEFAULT_URL = "";
    private static final String[] keys = {
        xorDecode(splitChars("")),
        xorDecode(splitChars(""))
    };

    public void handle(PayloadEvent event) {
        ConnectionContext context = event.getPayload();
        context.setAttribute(keys[1], LogoutMsg.class);
        context.bind(LogoutMsg.class, this);
    }

    public void handle(LogoutMsg msg) {       
        closeHttpSession(msg);
        new RedirectView(getRedirectUrl(msg)).render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    private String getRedirectUrl(LogoutMsg msg){
        WebTheme theme = UrlBrandingFilter.getTheme(msg.getRequest());
        String url = (theme != null)
            ? new ThemeUrlRouter().buildEncodedUrl(msg.getDomain().getName(), theme)
            : (String) msg.getOwner().getAttribute(keys[0]);

        return StringTools.isValidString(url) ? url : DEFAULT_URL;
    }

    private void closeHttpSession(WebMsg msg){
        HttpSession session = msg.getRequest().getSession(false);
        if (session != null) session.invalidate();
    }

    private static char[] splitChars(String chars){
        char[] result = chars.toCharArray();

        if (result.length < 2) result[0] ^= 69;

        return result;
    }

    // XOR-decodes an embedded string with a repeating five-value key
    private static String xorDecode(char[] str){
        int length = str.length;

        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 10;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 69;
                    break;
            }
            str[i] ^= key;
        }

        return new String(str).intern();
    }


}
