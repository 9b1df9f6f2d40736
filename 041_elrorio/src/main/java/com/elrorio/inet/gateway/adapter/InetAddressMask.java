package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.IpAccessRule;
import com.elrorio.util.Annotated;

/**
 * Represents network address mask.
 */
@Annotated
public interface InetAddressMask {

    /**
     * Returns access rule for this mask.
     *
     * @return access rule
     */
    IpAccessRule asIpAccessRule();
}
