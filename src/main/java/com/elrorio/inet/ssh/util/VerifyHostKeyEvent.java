/*
 * Carries a host, its key fingerprint and, in one constructor, the raw host key to whatever code
 * decides whether to accept it. That decision comes back through the verify flag, which stays true
 * unless setVerify changes it.
 */
package com.elrorio.inet.ssh.util;

import java.net.InetAddress;

public class VerifyHostKeyEvent {
    
    private InetAddress host;
    private String fingerprint;
    private byte[] serverHostKey;
    private boolean verify = true;

    public VerifyHostKeyEvent(InetAddress host, String fingerprint) {
        // This form leaves serverHostKey null.
        this.host = host;
        this.fingerprint = fingerprint;
    }
    
    public VerifyHostKeyEvent(InetAddress host, String fingerprint, byte[] serverHostKey) {
        this.host = host;
        this.fingerprint = fingerprint;
        this.serverHostKey = serverHostKey;
    }
    
    public InetAddress getHost() {
        return host;
    }
    
    public String getFingerprint() {
        return fingerprint;
    }
    
    /**
     * Returns the stored array itself, so changes made by the caller show up in the event.
     */
    public byte[] getServerHostKey() {
        return serverHostKey;
    }
    
    public void setVerify(boolean result) {
        verify = result;
    }
    
    public boolean getVerify() {
        return verify;
    }

}
