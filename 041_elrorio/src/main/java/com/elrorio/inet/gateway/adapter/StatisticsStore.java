package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.statistics.ConnectionsMeasurement;
import com.elrorio.inet.gateway.operation.statistics.Measurement;
import com.elrorio.inet.gateway.operation.statistics.MeasurementComparator;
import com.elrorio.inet.gateway.operation.statistics.MeasurementRepository;
import com.elrorio.inet.gateway.operation.statistics.MemoryMeasurement;
import com.elrorio.inet.gateway.operation.statistics.ThreadsMeasurement;
import com.elrorio.util.ServiceException;
import com.elrorio.util.Clock;
import com.elrorio.util.Preconditions;
import com.elrorio.util.Time;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.FileSource;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StatisticsStore implements MeasurementRepository {

    private final DataFile<List<MemoryMeasurement>> memoryFile;
    private final DataFile<List<ThreadsMeasurement>> threadsFile;
    private final DataFile<List<ConnectionsMeasurement>> connectionsFile;
    private final int maxSize;
    private final Time retention;
    private List<MemoryMeasurement> memoryMeasurements;
    private List<ThreadsMeasurement> threadsMeasurements;
    private List<ConnectionsMeasurement> connectionsMeasurements;

    public static StatisticsStore create(final Path memoryFile, final Path threadsFile, final Path connectionsFile,
                                         final int maxSize, final Time retention) throws Exception {
        Files.createDirectories(memoryFile.getParent());
        Files.createDirectories(threadsFile.getParent());
        Files.createDirectories(connectionsFile.getParent());
        return new StatisticsStore(
                new ComponentFile<>(
                        new FileSource(memoryFile),
                        new MemoryMeasurementCodec()
                ),
                new ComponentFile<>(
                        new FileSource(threadsFile),
                        new ThreadsMeasurementCodec()
                ),
                new ComponentFile<>(
                        new FileSource(connectionsFile),
                        new ConnectionsMeasurementCodec()
                ),
                maxSize,
                retention
        );
    }

    public StatisticsStore(final DataFile<List<MemoryMeasurement>> memoryFile,
                           final DataFile<List<ThreadsMeasurement>> threadsFile,
                           final DataFile<List<ConnectionsMeasurement>> connectionsFile,
                           final int maxSize, final Time retention) {
        Preconditions.checkNotNull(memoryFile);
        this.memoryFile = memoryFile;
        Preconditions.checkNotNull(threadsFile);
        this.threadsFile = threadsFile;
        Preconditions.checkNotNull(connectionsFile);
        this.connectionsFile = connectionsFile;
        Preconditions.checkGreaterThan(maxSize, 0L, errorMessage);
        this.maxSize = maxSize;
        Preconditions.checkNotNull(retention);
        this.retention = retention;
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
    public void addMemoryMeasurement(final MemoryMeasurement measurement) throws ServiceException {
        trimToMaxSize(memoryMeasurements);
        memoryMeasurements.add(measurement);
        writeFile(memoryMeasurements, memoryFile);
    }

    @Override
    public List<ThreadsMeasurement> getThreadsMeasurements() {
        return threadsMeasurements;
    }

    @Override
    public void addThreadsMeasurement(final ThreadsMeasurement measurement) throws ServiceException {
        trimToMaxSize(threadsMeasurements);
        threadsMeasurements.add(measurement);
        writeFile(threadsMeasurements, threadsFile);
    }

    @Override
    public List<ConnectionsMeasurement> getConnectionsMeasurements() throws ServiceException {
        return connectionsMeasurements;
    }

    @Override
    public void addConnectionsMeasurement(final ConnectionsMeasurement connectionsMeasurement) throws ServiceException {
        trimToMaxSize(connectionsMeasurements);
        connectionsMeasurements.add(connectionsMeasurement);
        writeFile(connectionsMeasurements, connectionsFile);
    }

    private <M extends Measurement> List<M> readFile(final DataFile<List<M>> file) {
        try {
            List<M> records = filterRecent(file.read());
            return new CopyOnWriteArrayList<>(records);
        } catch (Exception e) {
            // a missing or unreadable file starts with an empty list
            return new CopyOnWriteArrayList<>();
        }
    }

    private <M extends Measurement> void writeFile(final List<M> records, final DataFile<List<M>> file) throws ServiceException {
        try {
            file.write(records);
        } catch (Exception e) {
            throw new ServiceException(e);
        }
    }

    private <M extends Measurement> List<M> filterRecent(final List<M> records) {
        List<M> result = new ArrayList<>(records.size());
        long threshold = Clock.millisBefore(retention.toMillis());
        for (M record : records) {
            if (record.date > threshold) {
                result.add(record);
            }
        }
        Collections.sort(result, new MeasurementComparator());
        return result;
    }

    private void trimToMaxSize(final List<? extends Measurement> records) {
        if (records.size() >= maxSize) {
            records.remove(0);
        }
    }

//region Messages...
    private static final String errorMessage;

    static {
        errorMessage = decode("", 119);
    }

    // Reverses the XOR encoding of the message string.
    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 29;
                    break;
                case 1:
                    mask = 22;
                    break;
                case 2:
                    mask = 106;
                    break;
                case 3:
                    mask = 113;
                    break;
                case 4:
                    mask = 122;
                    break;
                case 5:
                    mask = 42;
                    break;
                default:
                    mask = 35;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
//endregion
}
