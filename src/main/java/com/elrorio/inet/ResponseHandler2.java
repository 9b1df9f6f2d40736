package com.elrorio.inet;

import com.elrorio.MessageWriter;

public interface ResponseHandler2 extends BaseVisitor {

    void handle(SessionRequest response, MessageWriter<Message2> out);
}
