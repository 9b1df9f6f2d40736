package com.elrorio.ftcl.ast;

/**
 * Visitor for {@linkplain Table}.
 */
public interface ColumnVisitor extends ParseNode {

    /**
     * Visit {@linkplain Table}.
     *
     * @param column {@linkplain Table}.
     * @throws Exception instance.
     */
    void visit(Table column) throws Exception;

}
