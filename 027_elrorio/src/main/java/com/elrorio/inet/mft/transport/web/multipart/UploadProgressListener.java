package com.elrorio.inet.mft.transport.web.multipart;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.tokens.UploadProgressToken;
import com.elrorio.util.Assert;

import org.apache.commons.fileupload.ProgressListener;

public class UploadProgressListener implements ProgressListener {

    protected final RequestContext context;
    private boolean contentLengthSet;

    public UploadProgressListener(RequestContext context) {
        Assert.notNull(context);
        this.context = context;
    }

    public final void update(long pBytesRead, long pContentLength, int pItems) {
        UploadProgressToken token = UploadProgressToken.getToken(context);
        if (token != null) {
            setBytesUploaded(token, pBytesRead);
            if (!contentLengthSet) {
                setContentLength(token, pContentLength);
                contentLengthSet = true;
            }
        }
    }

    protected void setBytesUploaded(UploadProgressToken token, long bytesRead) {
        token.setBytesUploaded(bytesRead);
    }

    protected void setContentLength(UploadProgressToken token, long contentLength) {
        token.setContentLength((contentLength > 0) ? contentLength :
            context.getContentLength());
    }

}
