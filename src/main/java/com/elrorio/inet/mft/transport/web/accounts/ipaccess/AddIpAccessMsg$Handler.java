package com.elrorio.inet.mft.transport.web.accounts.ipaccess;

import com.elrorio.util.event.EventHandler;

interface AddIpAccessMsg$Handler extends EventHandler {
    void handle(AddIpAccessMsg msg);
}
