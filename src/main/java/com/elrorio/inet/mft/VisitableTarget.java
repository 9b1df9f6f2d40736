package com.elrorio.inet.mft;

import com.elrorio.util.Visitable;

public interface VisitableTarget<V extends Visitable.VisitorBase> extends Visitable<V> {
	
}
