package com.elrorio.inet.mft.subsystems.as2;

public abstract class TextFilter implements MessageFilter {

    @Override
    public boolean matches(AS2MessageInfo info, String filter, boolean contains) {
        String text = extractText(info);
        return !contains ? text.contains(filter) : text.matches(filter);
    }

    protected abstract String extractText(AS2MessageInfo info);

}
