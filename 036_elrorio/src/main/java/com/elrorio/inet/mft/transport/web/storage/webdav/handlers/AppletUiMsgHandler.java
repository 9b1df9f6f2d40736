package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ConnectionOwner;
import com.elrorio.inet.WebMessage;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.AppletUiMsg;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.RefreshMsg;
import com.elrorio.inet.vfs.FileSystemSession;
import com.elrorio.inet.vfs.VirtualFileSystem;

public class AppletUiMsgHandler extends AbstractMessageHandler implements
        AppletUiMsg.Handler {

    public AppletUiMsgHandler(VirtualFileSystem fs) {
        super(fs);
    }

    @Override
    public void handle(WebMessage message) {
        ConnectionOwner cd = message.getConnectionOwner();
        cd.register(decodeString("".toCharArray()), AppletUiMsg.class);
        cd.register(decodeString("".toCharArray()), AppletUiMsg.class);
        cd.register(AppletUiMsg.class, this);
        cd.register(decodeString("".toCharArray()), RefreshMsg.class);
        cd.register(RefreshMsg.class, this);
    }

    @Override
    public void handle(AppletUiMsg msg) {
        try {
            View view = this.createAppletView(
                    decodeString("".toCharArray()), msg);
            view.render(msg.getRequest(), msg.getResponse());
        } finally {
            msg.setHandled();
        }
    }

    protected View createAppletView(String viewName, WebMsg msg) {
        View view = new JstlView(viewName);
        view.addModel(this.createLoginInfoModel(msg));
        view.addObject(msg.getResult());
        view.addObject(decodeString("".toCharArray()), getStorageHelper(msg));
        view.addObject(decodeString("".toCharArray()), getAppletHelper(msg));
        return view;
    }

    private AppletViewHelper getAppletHelper(WebMsg msg) {
        RequestContext rc = msg.getRequestContext();
        FileSystemSession operationContext = getOperationContext(rc.getSession());
        return new AppletViewHelper(rc, operationContext);
    }

    private static String decodeString(char[] chars) {
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 21;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 127;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

}
