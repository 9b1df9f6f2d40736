package com.elrorio.util.resources;

import com.elrorio.util.Clock;

class PooledResource {

    public final ManagedResource resource;
    public final Long expiresAt;

    PooledResource(ManagedResource resource, Long expiresAt) {
        this.resource = resource;
        this.expiresAt = expiresAt;
    }

    public boolean isExpired() {
        return Clock.isPast(expiresAt);
    }
    
    public boolean isValid() {
    	return resource.isValid();
    }
    
    public void close() {
    	resource.close();
    }
}
