/*
 * Matches a message's text, which each subclass chooses, against a value. In regex mode the whole
 * text must match; otherwise a plain substring match is used.
 */
package com.elrorio.inet.mft.subsystems;

public abstract class AbstractMessageMatcher implements MessageMatcher {

    @Override
    public boolean matches(OftpMessageInfo message, String value, boolean useRegex) {
        String messageText = textOf(message);
        return useRegex ? messageText.matches(value) : messageText.contains(value);
    }

    protected abstract String textOf(OftpMessageInfo message);

}
