package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.functor.UnaryPredicate;

public class ConnectionNamePredicate extends UnaryPredicate<ConnectionEntry> {

    private final String name;

    public ConnectionNamePredicate(String name) {
        this.name = name;
    }

    @Override
    public boolean evaluate(ConnectionEntry entry) {
        return name.equals(entry.name);
    }
}
