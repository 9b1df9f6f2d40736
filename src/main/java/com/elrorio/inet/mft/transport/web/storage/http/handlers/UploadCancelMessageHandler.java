/*
 * Cancels the upload in progress for a request and redraws the HTML file list. On session creation
 * the handler maps "uploadcancel" to UploadCancelMsg and binds itself.
 */
package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.mft.transport.web.storage.http.messages.UploadCancelMsg;
import com.elrorio.inet.mft.transport.web.tokens.UploadProgressToken;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;

public class UploadCancelMessageHandler extends AbstractMessageHandler implements UploadCancelMsg.Handler {

    public void handle(SessionCreatedEvent event) {
        Session session = event.getSession();
        session.setOption("uploadcancel", UploadCancelMsg.class);
        session.bind(UploadCancelMsg.class, this);
    }

    public void handle(UploadCancelMsg msg) {
        UploadProgressToken token = UploadProgressToken.getToken(msg.getRequestContext());
        // With no progress token there is nothing to flag, but the list is still rendered below.
        if (token != null) {
            token.setCanceled();
        }
        createListView("/view/html", msg).render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }
}
