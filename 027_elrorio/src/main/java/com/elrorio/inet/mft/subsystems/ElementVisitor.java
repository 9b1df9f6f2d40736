package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Visitable$VisitorBase;
import com.elrorio.util.Visitable$VisitorException;

public interface ElementVisitor extends Visitable$VisitorBase {

    public Object visitElement(VirtualRemoteFile element) throws Visitable$VisitorException;
}
