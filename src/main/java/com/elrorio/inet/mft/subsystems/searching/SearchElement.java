package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.Visitable;

public interface SearchElement<V extends Visitable.VisitorBase> extends Visitable<V> {
}
