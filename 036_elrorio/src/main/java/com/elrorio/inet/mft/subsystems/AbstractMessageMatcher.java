package com.elrorio.inet.mft.subsystems;

public abstract class AbstractMessageMatcher implements InfoMatcher {
    @Override
    public boolean matches(OftpMessageInfo info, String expression, boolean regex) {
        final String searchText = getSearchText(info);
        return regex ? searchText.matches(expression) : searchText.contains(expression);
    }

    protected abstract String getSearchText(OftpMessageInfo info);
}
