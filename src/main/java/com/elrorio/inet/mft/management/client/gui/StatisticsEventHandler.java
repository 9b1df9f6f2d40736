package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventHandler;

public
interface StatisticsEventHandler extends EventHandler {

    void handleTask(StatisticsEvent event);
}
