package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Visitable;

public interface ElementVisitor extends Visitable.VisitorBase {

    public Object visitElement(VirtualRemoteFile element) throws Visitable.VisitorException;
}
