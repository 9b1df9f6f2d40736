package com.elrorio.inet.vfs;

import com.elrorio.util.BeanMarker;

import java.io.Serializable;

@BeanMarker
public interface KeyProvider<H extends KeyHolder> extends Serializable {

    public H accept(H target) throws Exception;

}
