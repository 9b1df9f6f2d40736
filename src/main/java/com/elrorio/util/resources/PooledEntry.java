package com.elrorio.util.resources;

import com.elrorio.util.Clock;

/**
 * A {@code PooledResource} and its associated expiry timestamp.
 */
class PooledEntry {

    public final PooledResource resource;
    public final Long expiry;

    /**
     * Constructs a {@code PooledEntry} with the specified
     * {@code PooledResource} and {@code expiry}.
     *
     * @param resource the resource
     * @param expiry   the expiry
     */
    public PooledEntry(PooledResource resource, Long expiry) {
        this.resource = resource;
        this.expiry = expiry;
    }

    /**
     * Return whether this {@code PooledEntry} is expired.
     *
     * @return {@code true} if this entry is expired,
     * {@code false} otherwise
     */
    public boolean isExpired() {
        return Clock.hasPassed(expiry);
    }

    /**
     * Return whether this {@code PooledEntry}'s resource
     * is valid.
     *
     * @return {@code true} if this entry's resource is
     * valid, {@code false} otherwise
     */
    public boolean isValid() {
        return resource.isValid();
    }

    /**
     * Release this {@code PooledEntry}'s resource.
     */
    public void release() {
        resource.release();
    }

}
