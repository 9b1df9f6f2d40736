package com.elrorio.inet;

import com.elrorio.MessageWriter;

public interface RequestHandler extends com.elrorio.inet.BaseVisitor {

    public void handle(com.elrorio.inet.IntegerMessage request, MessageWriter<com.elrorio.inet.Message2> writer);
}
