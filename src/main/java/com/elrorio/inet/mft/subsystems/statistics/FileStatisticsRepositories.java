package com.elrorio.inet.mft.subsystems.statistics;

import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.FileSource;

import java.io.File;
import java.util.List;

public class FileStatisticsRepositories implements StatisticsRepositories {
    private static final int maxMeasures = 7200;
    private static final long maxAgeMillis = 432000000L;

    private final MeasureRepository<MemoryMeasure> memoryRepository;
    private final MeasureRepository<ThreadsMeasure> threadsRepository;
    private final MeasureRepository<ConnectionsMeasure> connectionsRepository;
    private final MeasureRepository<TransfersMeasure> transfersRepository;
    private final MeasureRepository<TransfersMeasure> otherTransfersRepository;

    public static FileStatisticsRepositories create(File memoryFile,
                                                    File threadsFile,
                                                    File connectionsFile,
                                                    File transfersFile,
                                                    File otherTransfersFile) {
        return new FileStatisticsRepositories(
                new FileMeasureRepository<MemoryMeasure>(new ComponentFile<List<MemoryMeasure>>(new FileSource(memoryFile), new MeasureListCodec<MemoryMeasure>(new MemoryMeasureCodec()))),
                new FileMeasureRepository<ThreadsMeasure>(new ComponentFile<List<ThreadsMeasure>>(new FileSource(threadsFile), new MeasureListCodec<ThreadsMeasure>(new ThreadsMeasureCodec()))),
                new FileMeasureRepository<ConnectionsMeasure>(new ComponentFile<List<ConnectionsMeasure>>(new FileSource(connectionsFile), new MeasureListCodec<ConnectionsMeasure>(new ConnectionsMeasureCodec()))),
                new FileMeasureRepository<TransfersMeasure>(new ComponentFile<List<TransfersMeasure>>(new FileSource(transfersFile), new MeasureListCodec<TransfersMeasure>(new TransfersMeasureCodec()))),
                new FileMeasureRepository<TransfersMeasure>(new ComponentFile<List<TransfersMeasure>>(new FileSource(otherTransfersFile), new MeasureListCodec<TransfersMeasure>(new TransfersMeasureCodec())))
        );
    }

    private FileStatisticsRepositories(MeasureRepository<MemoryMeasure> memoryRepository,
                                       MeasureRepository<ThreadsMeasure> threadsRepository,
                                       MeasureRepository<ConnectionsMeasure> connectionsRepository,
                                       MeasureRepository<TransfersMeasure> transfersRepository,
                                       MeasureRepository<TransfersMeasure> otherTransfersRepository) {
        this.memoryRepository = memoryRepository;
        this.threadsRepository = threadsRepository;
        this.connectionsRepository = connectionsRepository;
        this.transfersRepository = transfersRepository;
        this.otherTransfersRepository = otherTransfersRepository;
    }

    @Override
    public void loadAll() throws StatisticsException {
        memoryRepository.load();
        threadsRepository.load();
        connectionsRepository.load();
        transfersRepository.load();
        otherTransfersRepository.load();
    }

    @Override
    public MeasureRepository<MemoryMeasure> getMemoryRepository() {
        return memoryRepository;
    }

    @Override
    public MeasureRepository<ThreadsMeasure> getThreadsRepository() {
        return threadsRepository;
    }

    @Override
    public MeasureRepository<ConnectionsMeasure> getConnectionsRepository() {
        return connectionsRepository;
    }

    @Override
    public MeasureRepository<TransfersMeasure> getTransfersRepository() {
        return transfersRepository;
    }

    @Override
    public MeasureRepository<TransfersMeasure> getOtherTransfersRepository() {
        return otherTransfersRepository;
    }
}
