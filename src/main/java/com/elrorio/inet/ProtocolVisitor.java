package com.elrorio.inet;

public interface ProtocolVisitor
        extends Tagged {

    void visit(RangeOperation operation);

}
