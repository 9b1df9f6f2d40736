package com.elrorio.ftcl.ast;

/**
 * Visitor for {@linkplain Row}.
 */
public interface RowVisitor extends ParseNode {
    
    /**
     * Visit {@linkplain Row}.
     *
     * @param row {@linkplain Row}.
     * @throws Exception instance.
     */
    void visit(Row row) throws Exception;
    
}
