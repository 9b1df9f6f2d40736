package com.elrorio.inet;

import com.elrorio.inet.transfer.CommandEnvelope;

import java.io.IOException;

public final class MessageWriter extends TypedHandler {

    @Override
    public Class getHandledType() {
        return TransferCommand.class;
    }

    @Override
    public void process(Command command, CommandEnvelope message) throws IOException {
        checkType(command);
        message.setCommand((TransferCommand) command);
        message.setCodec(codec);
    }
}
