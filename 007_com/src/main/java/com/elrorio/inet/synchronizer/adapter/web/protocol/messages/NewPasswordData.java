package com.elrorio.inet.synchronizer.adapter.web.protocol.messages;

import com.elrorio.util.ClassMarker;

@ClassMarker
public class NewPasswordData {

    public String securityCode;
    public String password;
}
