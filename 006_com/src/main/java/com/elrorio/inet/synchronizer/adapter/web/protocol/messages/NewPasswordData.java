package com.elrorio.inet.synchronizer.adapter.web.protocol.messages;

import com.elrorio.util.ApplicationMarker;

@ApplicationMarker
public class NewPasswordData {
    public String securityCode;
    public String password;
}
