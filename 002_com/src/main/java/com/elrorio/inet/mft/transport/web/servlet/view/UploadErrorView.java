/*
 * Answers with a JavaScript call to onErrorUpload carrying the localized transfer error message,
 * whatever the model holds.
 */
package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.common.JavaScriptWriter;
import com.elrorio.inet.mft.transport.web.common.RequestContext;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class UploadErrorView extends JavaScriptView {

    protected void prepareWriter(Map model, HttpServletRequest request, JavaScriptWriter writer) {
        RequestContext ctx = createRequestContext(request);
        writer.writeFunction("onErrorUpload", ctx.getMessage("error.io.transfer"));
    }
}
