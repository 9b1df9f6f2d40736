package com.elrorio.inet.vfs;

import com.elrorio.util.ApplicationMarker;

@ApplicationMarker
public class ManagementRedirection implements LoginRedirection<ManagementRedirection.Handler> {

    public String accept(Handler handler) {
        return handler.handle(this);
    }

    @ApplicationMarker
public interface Handler extends LoginRedirection.HandlerBase {

        public String handle(ManagementRedirection redirection);

    }

}
