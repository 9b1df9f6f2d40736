package com.elrorio.inet;

public interface Handler2 extends Tagged2 {

    void handle(EventVisitor eventVisitor, com.elrorio.Writer2<Message2> writer);

}
