package com.elrorio.inet.mft.subsystems;

public abstract class TextFilter implements MessageFilter {

    @Override
    public boolean accept(OftpMessageInfo info, String text, boolean regex) {
        String dest = getText(info);
        return regex ? dest.matches(text) : dest.contains(text);
    }

    protected abstract String getText(OftpMessageInfo info);
}
