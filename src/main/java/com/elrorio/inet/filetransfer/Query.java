package com.elrorio.inet.filetransfer;

import com.elrorio.util.Visitable;

public interface Query<V extends Visitable.VisitorBase> extends Visitable<V> {
}
