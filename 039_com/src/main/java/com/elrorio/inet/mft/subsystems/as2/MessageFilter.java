package com.elrorio.inet.mft.subsystems.as2;

public interface MessageFilter {

    boolean accept(AS2MessageInfo info, String term, boolean exactMatch);

}
