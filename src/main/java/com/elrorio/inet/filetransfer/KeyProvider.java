package com.elrorio.inet.filetransfer;

import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.Visitable;

@SuppressObfuscation
public interface KeyProvider<V extends Visitable.VisitorBase> extends Visitable<V> {

}
