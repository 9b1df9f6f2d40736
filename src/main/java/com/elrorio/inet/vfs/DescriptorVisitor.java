package com.elrorio.inet.vfs;

import com.elrorio.util.Visitable;

/**
 * Visitor for virtual file elements.
 */
public interface DescriptorVisitor extends Visitable.VisitorBase {

    Object visit(VirtualFileElement element) throws Visitable.VisitorException;

}
