package com.elrorio.inet.mft.subsystems;

public interface InfoMatcher {
    boolean matches(OftpMessageInfo info, String location, boolean enabledOnly);
}
