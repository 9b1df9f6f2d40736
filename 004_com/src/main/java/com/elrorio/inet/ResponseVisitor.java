package com.elrorio.inet;

import com.elrorio.Writer2;

public interface ResponseVisitor extends Tagged2 {

    void visit(TextToken message, Writer2<Message2> writer);

}
