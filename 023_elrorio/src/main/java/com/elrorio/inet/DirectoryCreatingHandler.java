package com.elrorio.inet;

import com.elrorio.inet.transfer.TransferContext;

import java.io.IOException;

/**
 * <p>This class sets the directory of the context to the parent directory
 * of the context's file.</p>
 *
 */
public final class DirectoryCreatingHandler extends AbstractMessageHandler
{
    @Override
    public Class getType()
    {
        return NoOpOk.class;
    }

    @Override
    public void process(ProtocolMarker protocolMarker, TransferContext context) throws IOException
    {
        checkType(protocolMarker);
        context.setDirectory(context.getFile().getParentFile());
        context.setCodec(defaultCodec);
    }
}
