/*
 * Failure that keeps both the request packet and the server's response to it, so callers can
 * inspect the exchange. Neither packet may be null.
 */
package com.elrorio.inet.sftp;

import com.elrorio.util.Assert;

public class RequestException extends SftpException {

    private final SftpPacket request;
    private final SftpPacket response;

    public RequestException(SftpPacket request, SftpPacket response) {
        super("Bad server response");
        Assert.notNull(request);
        Assert.notNull(response);

        this.request = request;
        this.response = response;
    }

    /**
     * Same as above, but with a caller-supplied message instead of the default.
     */
    public RequestException(String error, SftpPacket request, SftpPacket response) {
        super(error);
        Assert.notNull(request);
        Assert.notNull(response);

        this.request = request;
        this.response = response;
    }

    public SftpPacket getRequest() {
        return request;
    }

    public SftpPacket getResponse() {
        return response;
    }
}
