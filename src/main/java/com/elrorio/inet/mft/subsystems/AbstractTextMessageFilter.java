package com.elrorio.inet.mft.subsystems;

public abstract class AbstractTextMessageFilter implements OftpMessageFilter {

    @Override
    public boolean accept(OftpMessageInfo o, String value, boolean useRegex) {
        String text = extractText(o);
        return useRegex ? text.matches(value) : text.contains(value);
    }

    protected abstract String extractText(OftpMessageInfo o);
}
