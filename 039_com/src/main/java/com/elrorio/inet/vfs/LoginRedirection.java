package com.elrorio.inet.vfs;

import com.elrorio.util.BeanMarker;

import java.net.URI;

@BeanMarker
public interface LoginRedirection<H extends LoginRedirection.HandlerBase> {

    URI accept(H target);

    @BeanMarker
    interface HandlerBase {
    }

}
