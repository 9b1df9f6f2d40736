package com.elrorio.inet.vfs;

import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public class ManagementRedirection implements LoginRedirection<ManagementRedirection$Handler> {

    public String accept(ManagementRedirection$Handler h) {
        return h.handle(this);
    }

}
