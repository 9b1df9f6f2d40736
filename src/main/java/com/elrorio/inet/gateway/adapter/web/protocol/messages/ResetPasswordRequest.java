package com.elrorio.inet.gateway.adapter.web.protocol.messages;

import com.elrorio.util.Internal;

import java.io.Serializable;

/**
 * Used to reset a password (for a username)
 */
@Internal
public class ResetPasswordRequest implements Serializable {
    public String username;
    public String securityCode;

    public ResetPasswordRequest(String username, String securityCode) {
        this.username = username;
        this.securityCode = securityCode;
    }

    public ResetPasswordRequest() {
    }
}
