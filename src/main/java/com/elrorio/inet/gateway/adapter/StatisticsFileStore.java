package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.statistics.ConnectionsMeasurement;
import com.elrorio.inet.gateway.operation.statistics.Measurement;
import com.elrorio.inet.gateway.operation.statistics.MeasurementComparator;
import com.elrorio.inet.gateway.operation.statistics.MemoryMeasurement;
import com.elrorio.inet.gateway.operation.statistics.StatisticsRepository;
import com.elrorio.inet.gateway.operation.statistics.ThreadsMeasurement;
import com.elrorio.util.Checks;
import com.elrorio.util.OperationException;
import com.elrorio.util.Time;
import com.elrorio.util.TimeUtils;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.FileSource;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StatisticsFileStore
        implements StatisticsRepository {

    private final DataFile<List<MemoryMeasurement>> memoryFile;
    private final DataFile<List<ThreadsMeasurement>> threadsFile;
    private final DataFile<List<ConnectionsMeasurement>> connectionsFile;
    private final int maxSamples;
    private final Time retention;

    private List<MemoryMeasurement> memoryMeasurements;
    private List<ThreadsMeasurement> threadsMeasurements;
    private List<ConnectionsMeasurement> connectionsMeasurements;

    public StatisticsFileStore(
            DataFile<List<MemoryMeasurement>> memoryFile,
            DataFile<List<ThreadsMeasurement>> threadsFile,
            DataFile<List<ConnectionsMeasurement>> connectionsFile,
            int maxSamples,
            Time retention) {
        Checks.checkNotNull(memoryFile);
        this.memoryFile = memoryFile;
        Checks.checkNotNull(threadsFile);
        this.threadsFile = threadsFile;
        Checks.checkNotNull(connectionsFile);
        this.connectionsFile = connectionsFile;
        Checks.checkBound(maxSamples, 0L, rangeMessage);
        this.maxSamples = maxSamples;
        Checks.checkNotNull(retention);
        this.retention = retention;
    }

    public static StatisticsFileStore create(
            Path memoryFile,
            Path threadsFile,
            Path connectionsFile,
            int maxSamples,
            Time ttl) throws Exception {
        Files.createDirectories(memoryFile.getParent());
        Files.createDirectories(threadsFile.getParent());
        Files.createDirectories(connectionsFile.getParent());
        return new StatisticsFileStore(
                new ComponentFile<>(new FileSource(memoryFile), new MemoryMeasurementCodec()),
                new ComponentFile<>(new FileSource(threadsFile), new ThreadsMeasurementCodec()),
                new ComponentFile<>(new FileSource(connectionsFile), new ConnectionsMeasurementCodec()),
                maxSamples,
                ttl);
    }

    @Override
    public void load() {
        memoryMeasurements = readFile(memoryFile);
        threadsMeasurements = readFile(threadsFile);
        connectionsMeasurements = readFile(connectionsFile);
    }

    @Override
    public List<MemoryMeasurement> getMemoryMeasurements() {
        return memoryMeasurements;
    }

    @Override
    public void addMemoryMeasurement(MemoryMeasurement measurement) throws OperationException {
        trimToLimit(memoryMeasurements);
        memoryMeasurements.add(measurement);
        writeFile(memoryMeasurements, memoryFile);
    }

    @Override
    public List<ThreadsMeasurement> getThreadsMeasurements() {
        return threadsMeasurements;
    }

    @Override
    public void addThreadsMeasurement(ThreadsMeasurement measurement) throws OperationException {
        trimToLimit(threadsMeasurements);
        threadsMeasurements.add(measurement);
        writeFile(threadsMeasurements, threadsFile);
    }

    @Override
    public List<ConnectionsMeasurement> getConnectionsMeasurements() throws OperationException {
        return connectionsMeasurements;
    }

    @Override
    public void addConnectionsMeasurement(ConnectionsMeasurement measurement) throws OperationException {
        trimToLimit(connectionsMeasurements);
        connectionsMeasurements.add(measurement);
        writeFile(connectionsMeasurements, connectionsFile);
    }

    private <M extends Measurement> List<M> readFile(DataFile<List<M>> file) {
        try {
            List<M> all = file.read();
            List<M> filtered = filterRecent(all);
            return new CopyOnWriteArrayList<>(filtered);
        } catch (Exception e) {
            return new CopyOnWriteArrayList<>();
        }
    }

    private <M extends Measurement> void writeFile(List<M> measurements, DataFile<List<M>> file)
            throws OperationException {
        try {
            file.write(measurements);
        } catch (Exception e) {
            throw new OperationException(e);
        }
    }

    private <M extends Measurement> List<M> filterRecent(List<M> all) {
        List<M> filtered = new ArrayList<>(all.size());
        long deadline = TimeUtils.ago(retention.toMillis());
        for (M measurement : all) {
            if (measurement.date > deadline) {
                filtered.add(measurement);
            }
        }
        Collections.sort(filtered, new MeasurementComparator());
        return filtered;
    }

    private void trimToLimit(List<? extends Measurement> measurements) {
        if (measurements.size() >= maxSamples) {
            measurements.remove(0);
        }
    }

    private static final String rangeMessage;

    static {
        rangeMessage = "".intern();
    }

}
