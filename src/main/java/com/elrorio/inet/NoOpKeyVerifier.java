package com.elrorio.inet;

import java.net.InetAddress;
import java.security.PublicKey;

final class NoOpKeyVerifier
    implements KeyVerifier
{

    @Override
    public void verifyKey(InetAddress host, PublicKey key)
    {
    }

    NoOpKeyVerifier()
    {
    }
}
