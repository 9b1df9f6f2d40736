package com.elrorio.inet;

import com.elrorio.MessageWriter;

public interface ResponseHandler extends com.elrorio.inet.BaseVisitor {

    public void handle(com.elrorio.inet.NameValueEvent response, MessageWriter<com.elrorio.inet.Message2> writer);
}
