package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.SsoProvider;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractSubsystem;
import com.elrorio.inet.mft.subsystems.ServiceConfig;
import com.elrorio.inet.mft.subsystems.authentication.sso.OpenIdAuthenticationServiceDescriptor;
import com.elrorio.util.Debug;
import com.elrorio.util.EventBus;
import com.elrorio.util.Service;

public class OpenIdAuthenticationService extends AbstractSubsystem {

    private static final String serviceName = unmask("");
    private final SsoProvider ssoProvider;

    public OpenIdAuthenticationService(String name, ServiceConfig configuration, SsoProvider ssoProvider) {
        super(serviceName, name, configuration);
        Debug.assertNotNull (ssoProvider);

        this.ssoProvider = ssoProvider;
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return OpenIdAuthenticationServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected Service<EventBus> serviceFor(ServiceDescriptor descriptor, EventBus messageSender) throws Exception {
        final OpenIdAuthenticationServiceDescriptor sd = (OpenIdAuthenticationServiceDescriptor) descriptor;
        return new OpenIdAuthenticator (sd.getSignInUrl (), sd.getSignOutUrl(), ssoProvider,
                    sd.getAccountTemplate(), sd.getUsernameConversionType(), sd.isNonSsoLoginAllowed());
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return null;
    }

    // Stored strings are masked by XOR with a repeating five-value key
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 46;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 115;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
