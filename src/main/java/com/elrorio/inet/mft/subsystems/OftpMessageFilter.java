package com.elrorio.inet.mft.subsystems;

public interface OftpMessageFilter {

    boolean accept(OftpMessageInfo o, String value, boolean useRegex);
}
