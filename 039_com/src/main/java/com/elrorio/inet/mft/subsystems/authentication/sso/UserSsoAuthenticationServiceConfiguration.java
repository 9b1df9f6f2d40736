package com.elrorio.inet.mft.subsystems.authentication.sso;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.SourceMarker;

@SourceMarker
public abstract class UserSsoAuthenticationServiceConfiguration extends ServiceDescriptor {
    private static boolean enabled;

    public static void setEnabled(boolean enable) { enabled = enable; }

    public static boolean isEnabled() { return enabled; }

    public static boolean isDisabled() {
        if (!isEnabled()) {
            return true;
        }
        return false;
    }

    static {
        if (isEnabled()) {
            setEnabled(true);
        }
    }
}
