/*
 * Builds a PAM authentication provider from a service descriptor and accepts only the PAM
 * descriptor subtype. Every failure, including an unsupported descriptor, reaches the caller as an
 * AuthenticationSubsystemException.
 */
package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.pam.PamAuthenticationServiceDescriptor;

import net.sf.jpam.Pam;

public class PamServiceFactory implements ServiceFactory {

    @Override
    public AuthenticationProvider createService(AuthenticationServiceDescriptor serviceDescriptor)
            throws AuthenticationSubsystemException {
        try {
            if (serviceDescriptor instanceof PamAuthenticationServiceDescriptor) {
                Pam pam = new Pam();
                return new PamAuthenticationService(
                        (PamAuthenticationServiceDescriptor) serviceDescriptor, pam);
            } else {
                throw new UnsupportedDescriptorException(serviceDescriptor);
            }
        } catch (Throwable t) {
            // Catching Throwable means errors from constructing Pam are wrapped as well as
            // exceptions, and so is the UnsupportedDescriptorException thrown just above.
            throw AuthenticationSubsystemException.wrap(t);
        }
    }

}
