package com.elrorio.ftcl.ast;

/**
 * Visitor for {@linkplain Table2}.
 */
public interface TableVisitor extends ParseNode {

    /**
     * Visit {@linkplain Table2}.
     *
     * @param table {@linkplain Table2}.
     * @throws Exception instance.
     */
    void visit(Table2 table) throws Exception;

}
