package com.elrorio.inet.mft.subsystems.statistics;

public interface StatisticsRepositories {
    void loadAll() throws StatisticsException;

    MeasureRepository<MemoryMeasure> getMemoryRepository();

    MeasureRepository<ThreadsMeasure> getThreadsRepository();

    MeasureRepository<ConnectionsMeasure> getConnectionsRepository();

    MeasureRepository<TransfersMeasure> getTransfersRepository();

    MeasureRepository<TransfersMeasure> getOtherTransfersRepository();
}
