package com.elrorio.inet.synchronizer.adapter.web.protocol.messages;

import com.elrorio.util.EntryPointMarker;

/**
 * Security code and new password.
 */
@EntryPointMarker
public class NewPasswordData {

    public String securityCode;
    public String password;

    public NewPasswordData() {
    }
}
