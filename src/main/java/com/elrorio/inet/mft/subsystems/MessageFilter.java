package com.elrorio.inet.mft.subsystems;

public interface MessageFilter {

    boolean accept(OftpMessageInfo info, String text, boolean regex);
}
