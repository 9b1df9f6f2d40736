package com.elrorio.inet.vfs;

import com.elrorio.util.VisitException;
import com.elrorio.util.Visitable;

public interface Operation extends Visitable {

    Object apply(LocalVfsEntry entry) throws VisitException;

}
