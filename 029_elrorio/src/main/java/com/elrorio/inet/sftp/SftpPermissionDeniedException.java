package com.elrorio.inet.sftp;

import com.elrorio.inet.sftp.protocol.v3.messages.StatusCode;
import com.elrorio.util.PublicApi;

@PublicApi
public class SftpPermissionDeniedException extends RequestException {

    private String resource;

    private static final String messageFormat = "".intern();

    public SftpPermissionDeniedException(String resource) {
        super(StatusCode.SSH_FX_PERMISSION_DENIED.code, String.format(messageFormat, resource));
        this.resource = resource;
    }


    public String getResource() {
        return resource;
    }
}
