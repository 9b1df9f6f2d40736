package com.elrorio.inet.vfs;

import com.elrorio.util.RequestException;
import com.elrorio.util.RequestHandler;
import com.elrorio.util.ServerContext;

public interface AccountFileAccessHandler extends RequestHandler {

    void handle(AccountFileAccessTask task, ServerContext ctx) throws RequestException;
    
}
