package com.elrorio.inet.gateway.adapter.web.protocol.messages;

import com.elrorio.util.ApplicationMarker;

import java.io.Serializable;

@ApplicationMarker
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
