/*
 * Receives a CredentialsPanel's outcome, accepted or cancelled, along with the panel itself so the
 * listener can read or hide it.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

public interface CredentialsPanelListener {


    void onCredentialsAccepted(CredentialsPanel credentialsPanel);

    void onCredentialsCancelled(CredentialsPanel credentialsPanel);

}
