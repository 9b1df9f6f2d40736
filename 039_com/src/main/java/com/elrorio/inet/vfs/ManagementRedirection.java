package com.elrorio.inet.vfs;

import com.elrorio.util.BeanMarker;

import java.net.URI;

@BeanMarker
public class ManagementRedirection implements LoginRedirection<ManagementRedirection.Handler> {

    @Override
    public URI accept(Handler target) {
        return target.handle(this);
    }

    @BeanMarker
    public interface Handler extends LoginRedirection.HandlerBase {

        URI handle(ManagementRedirection redirection);

    }

}
