package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Visitable;

public interface FileDescriptorVisitor extends Visitable.VisitorBase {

    Object visitRemote(RemoteVirtualFile file) throws Visitable.VisitorException;
}
