package com.elrorio.util.resources;

import com.elrorio.util.SourceMarker;

/**
 * Identifies a pooled resource and defines its pooling behavior.
 * <p>
 * Descriptors are the keys of the pool: resources whose descriptors are equal
 * (via {@link Object#equals}) share the same queue of idle resources.
 * <p>
 * <b>Time-to-Live (TTL) behavior:</b>
 * <ul>
 *   <li>{@code null} - Resources not returned to pool; closed on release</li>
 *   <li>Otherwise - How long a resource can remain idle in the pool before being evicted</li>
 * </ul>
 *
 * @see ResourcePool
 * @see ResourceProvider
 * @see ManagedResource
 */
@SourceMarker
public interface ResourceDescriptor {

    /**
     * Returns a name identifying this resource.
     *
     * @return the resource name
     */
    String getName();

    /**
     * Returns the time-to-live for resources kept in the pool.
     * <ul>
     *   <li>{@code null}: Resources are NOT pooled; they are closed when released</li>
     *   <li>Otherwise: idle time before eviction</li>
     * </ul>
     *
     * @return the TTL, or {@code null} to disable pooling
     */
    Long getTimeToLive();
}
