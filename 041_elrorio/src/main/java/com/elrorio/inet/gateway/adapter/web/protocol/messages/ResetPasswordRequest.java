package com.elrorio.inet.gateway.adapter.web.protocol.messages;

import com.elrorio.util.Annotated;

import java.io.Serializable;

@Annotated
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
