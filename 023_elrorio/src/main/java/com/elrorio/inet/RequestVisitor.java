package com.elrorio.inet;

import com.elrorio.inet.packet.AbstractPacket;

import java.io.IOException;

/**
 * <p>Accepts a {@link RequestVisitor2} and returns its resulting packet.</p>
 *
 */
public interface RequestVisitor
{
    /**
     * <p>Visitor interface for a request.</p>
     *
     * @param visitor Visitor which handles the request.
     * @return Resulting packet.
     * @throws IOException Indicates unable to process the request.
     */
    public AbstractPacket accept(RequestVisitor2 visitor) throws IOException;
}
