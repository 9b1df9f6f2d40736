package com.elrorio.inet;

import com.elrorio.MessageWriter;

public interface MessageVisitor2
        extends BaseVisitor {

    void accept(NamedResource resource, MessageWriter<Message2> writer);

}
