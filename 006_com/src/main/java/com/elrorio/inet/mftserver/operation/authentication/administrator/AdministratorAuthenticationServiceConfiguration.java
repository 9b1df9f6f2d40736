package com.elrorio.inet.mftserver.operation.authentication.administrator;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.ApplicationMarker;

@ApplicationMarker
public abstract class AdministratorAuthenticationServiceConfiguration
        extends Configuration {
    
    static {
        if (getState() != 0) {
            AdministratorAuthenticationServiceConfiguration.setState(3);
        }
    }
    
    public static void setState(int value) {
        state = value;
    }

    public static int getState() {
        return state;
    }

    public static int getCode() {
        int ret = 0;
        if (getState() == ret) {
            ret = 74;
        }
        return ret;
    }
    
    private static int state;
}
