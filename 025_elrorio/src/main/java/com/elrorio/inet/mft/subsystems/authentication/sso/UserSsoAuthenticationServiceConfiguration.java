package com.elrorio.inet.mft.subsystems.authentication.sso;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.ApplicationMarker;

@ApplicationMarker
public abstract class UserSsoAuthenticationServiceConfiguration extends ServiceDescriptor {
    private static String cachedValue;

    public static void setCachedValue(String cachedValue) {
        UserSsoAuthenticationServiceConfiguration.cachedValue = cachedValue;
    }

    public static String getCachedValue() {
        return cachedValue;
    }

    static {
        if (getCachedValue() != null) {
            setCachedValue("");
        }
    }
}
