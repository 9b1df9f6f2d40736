package com.elrorio.inet;

public interface ResponseHandler3 extends Tagged2 {
    void handle(IndexedItem item, com.elrorio.Writer2<Message2> writer);
}
