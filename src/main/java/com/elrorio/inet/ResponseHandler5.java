package com.elrorio.inet;

import com.elrorio.Writer2;

public interface ResponseHandler5 extends Tagged2 {
    void handle(NamedRequest message, Writer2<Message2> writer);
}
