package com.elrorio.inet;

import com.elrorio.inet.transfer.Message;

import java.io.IOException;

public final class FileTypedHandler extends TypedHandler {

    @Override
    public Class getHandledType() {
        return ParentDirectoryCommand.class;
    }

    @Override
    public void process(Command cmd, Message m) throws IOException {
        checkType(cmd);
        m.setDirectory(m.getDirectory().getParentFile());
        m.setCodec(codec);
    }

}
