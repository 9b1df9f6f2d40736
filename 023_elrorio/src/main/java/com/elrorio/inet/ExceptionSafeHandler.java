/*
 * Passes each key-exchange-init packet to the session's beginKeyExchange, discards any exception
 * that call throws, and always returns true, so the packet counts as handled whether or not the
 * exchange started.
 */
package com.elrorio.inet;

/**
 * Suppresses exceptions from {@link BaseSession#beginKeyExchange(KexInitPacket)} on {@link ConnectionVisitor#handle(KexInitPacket)}.
 *
 */

public class ExceptionSafeHandler extends ConnectionVisitor
{
    final BaseSession dispatcher;

    protected ExceptionSafeHandler(BaseSession dispatcher)
    {
        super(dispatcher);
        this.dispatcher = dispatcher;
    }

    @Override
    public boolean handle(KexInitPacket e)
    {
        try
        {
            dispatcher.beginKeyExchange(e);
        }
        catch (Exception ex)
        {
            // ignored
        }
        return true;
    }

}
