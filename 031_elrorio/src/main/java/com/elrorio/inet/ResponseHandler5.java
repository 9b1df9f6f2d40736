package com.elrorio.inet;

import com.elrorio.MessageWriter;

public interface ResponseHandler5 extends BaseVisitor {

    void handle(ErrorCodeMessage message, MessageWriter<Message2> writer);

}
