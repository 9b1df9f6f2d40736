package com.elrorio.inet.mft.transport.web.accounts.ipaccess;

import com.elrorio.util.event.EventHandler;

interface DeleteIpAccessMsg$Handler extends EventHandler {
    void handle(DeleteIpAccessMsg msg);
}
