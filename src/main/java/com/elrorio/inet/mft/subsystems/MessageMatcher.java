package com.elrorio.inet.mft.subsystems;

/**
 * Returns true if an OFTP message matches a given matching rule.
 */
public interface MessageMatcher {

    /**
     * When useRegex is true, value is a regular expression; otherwise it is plain substring text.
     */
    boolean matches(OftpMessageInfo message, String value, boolean useRegex);

}
