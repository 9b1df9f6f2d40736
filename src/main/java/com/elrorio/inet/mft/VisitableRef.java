package com.elrorio.inet.mft;

import com.elrorio.util.Visitable;
import com.elrorio.util.Visitable.VisitorBase;

public interface VisitableRef<V extends VisitorBase> extends Visitable<V> {
}
