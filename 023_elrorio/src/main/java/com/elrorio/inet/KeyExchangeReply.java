package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * Key exchange reply event.
 *
 */

public class KeyExchangeReply extends ContextualEvent
{
    private final byte[] hostKey;
    private final byte[] signature;
    private final Digest context;

    /**
     * Constructor
     *
     * @param cxn The connection
     * @param hostKey The host key
     * @param signature The signature
     * @param context The context
     */
    public KeyExchangeReply(Session cxn, byte[] hostKey, byte[] signature, Digest context)
    {
        super(cxn);

        Assert.notNull(hostKey);
        this.hostKey = hostKey;


        Assert.notNull(signature);
        this.signature = signature;

        Assert.notNull(context);
        this.context = context;
    }


    /**
     * Returns the host key.
     *
     * @return The host key
     */
    public byte[] getHostKey()
    {
        return hostKey;
    }


    /**
     * Returns the signature.
     *
     * @return The signature
     */
    public byte[] getSignature()
    {
        return signature;
    }


    /**
     * Returns the context.
     *
     * @return The context
     */
    public Digest getDigest()
    {
        return context;
    }


    @Override
    protected void accept(EventHandler v)
    {
        ((KeyExchangeHandler) v).handle(this);
    }

}
