package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.filetransfer.ServerStatistics;

class StatisticsUpdater implements Runnable {

    final ClientController clientController;
    final ServerStatistics statistics;

    StatisticsUpdater(ClientController clientController, ServerStatistics statistics) {
        this.clientController = clientController;
        this.statistics = statistics;
    }

    public void run() {
        clientController.handleStatistics(statistics);
    }

}
