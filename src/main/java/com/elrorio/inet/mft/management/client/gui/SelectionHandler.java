package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventHandler;

public interface SelectionHandler extends EventHandler {

    void onSelection(ResultEvent event);
}
