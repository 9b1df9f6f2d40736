package com.elrorio.inet.vfs;

import com.elrorio.util.RequestException;
import com.elrorio.util.RequestHandler;
import com.elrorio.util.ServerContext;

public interface AccountFileHandler extends RequestHandler {

    void handle(AccountFileTask task, ServerContext ctx) throws RequestException;

}
