package com.elrorio.inet;

final class AllowAllPolicy implements AccessPolicy {
    AllowAllPolicy() {
    }

    @Override
    public boolean isAllowed(String user, String pass) {
        return true;
    }
}
