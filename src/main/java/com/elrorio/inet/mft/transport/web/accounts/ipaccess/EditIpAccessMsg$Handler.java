package com.elrorio.inet.mft.transport.web.accounts.ipaccess;

import com.elrorio.util.event.EventHandler;

interface EditIpAccessMsg$Handler extends EventHandler {
    void handle(EditIpAccessMsg msg);
}
