package com.elrorio.inet.mft.management.server.common;

import com.elrorio.util.Assert;

/**
 * A <code>Throwable</code> that indicates a missing domain.
 */
public class NoSuchDomainException extends Exception {

    private final String name;

    /**
     * Constructs a new <code>NoSuchDomainException</code> with the name of
     * the missing domain.
     *
     * @param name missing domain name, not null
     */
    public NoSuchDomainException(String name) {
        // No message is passed, so the domain name is available only through getName.
        super();
        Assert.notNull(name);
        this.name = name;
    }

    /**
     * Returns the name of the missing domain.
     *
     * @return name, not null
     */
    public String getName() {
        return name;
    }
}
