/*
 * Reports the state of an upload as a JavaScript callback chosen from the session's upload
 * progress token. It sends progress while bytes are still arriving and completion once the upload
 * is copying or done. It sends an error in any other state, and also when no token exists.
 * Messages are looked up through the request's RequestContext.
 */
package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.common.JavaScriptWriter;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.tokens.UploadProgressToken;

import java.math.BigDecimal;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class UploadPreparingView extends JavaScriptView {

    protected void prepareWriter(Map model, HttpServletRequest request, JavaScriptWriter writer) {
        RequestContext ctx = createRequestContext(request);
        UploadProgressToken token = UploadProgressToken.getToken(ctx);

        if (token != null) {
            if (token.isUploading()) {
                onProgress(writer, ctx, token);
            } else if (token.isCopying() || token.isComplete()) {
                onComplete(writer);
            } else {
                onError(ctx, writer);
            }
        } else {
            onError(ctx, writer);
        }
    }

    private void onProgress(JavaScriptWriter writer, RequestContext ctx, UploadProgressToken token) {
        // The fraction is scaled to a percent and truncated, e.g. 0.456 gives 45.6 and then 45.
        int progress = new BigDecimal(token.getUploadProgress() * 100.0).intValue();
        // Speed is divided by 1024 so the message gets kilobytes per second.
        Double speedKb = new Double(token.getSpeed() / 1024);
        String speedStr = ctx.getMessage("speed.kilobyte.sec", speedKb);
        String timeStr = ctx.getMessage("upload.time.progress",
                                        new Object[]{token.getElapsedTimeString(), token.getRemainingTimeString()});
        // The hover label gets uploaded bytes, total bytes, the raw fraction and the formatted
        // speed, in that order of message arguments.
        String mouseOverLabel = ctx.getMessage("upload.prepare.progress",
                                               new Object[]{
                                                       new Long(token.getBytesUploaded()),
                                                       new Long(token.getBytesTotal()),
                                                       new Double(token.getUploadProgress()),
                                                       speedStr});

        // The callback gets the whole percent, the hover label and the elapsed/remaining time
        // text.
        writer.writeFunction("onPrepareUpload", new Object[]{new Integer(progress), mouseOverLabel, timeStr});
    }

    private void onComplete(JavaScriptWriter writer) {
        writer.writeFunction("onPrepareComplete");
    }

    private void onError(RequestContext ctx, JavaScriptWriter writer) {
        writer.writeFunction("onErrorUpload", ctx.getMessage("error.upload.prepare"));
    }
}
