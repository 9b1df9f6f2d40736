package com.elrorio.inet.mft.subsystems.as2;

public interface MessageFilter {

    boolean matches(AS2MessageInfo info, String filter, boolean contains);

}
