package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.statistics.MeasurementStore;
import com.elrorio.inet.mftserver.operation.statistics.measurements.ConnectionsMeasurement;
import com.elrorio.inet.mftserver.operation.statistics.measurements.DownloadsMeasurement;
import com.elrorio.inet.mftserver.operation.statistics.measurements.Measurement;
import com.elrorio.inet.mftserver.operation.statistics.measurements.MeasurementComparator;
import com.elrorio.inet.mftserver.operation.statistics.measurements.MemoryMeasurement;
import com.elrorio.inet.mftserver.operation.statistics.measurements.ThreadsMeasurement;
import com.elrorio.inet.mftserver.operation.statistics.measurements.UploadsMeasurement;
import com.elrorio.util.Clock;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.WrappedException;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.FileSource;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StatisticsStore implements MeasurementStore {

    private static final String MAX_COUNT_MESSAGE = "";

    private final DataFile<List<MemoryMeasurement>> memoryFile;
    private final DataFile<List<ThreadsMeasurement>> threadsFile;
    private final DataFile<List<ConnectionsMeasurement>> connectionsFile;
    private final DataFile<List<UploadsMeasurement>> uploadsFile;
    private final DataFile<List<DownloadsMeasurement>> downloadsFile;
    private final int maxCount;
    private final Time retention;

    private List<MemoryMeasurement> memory;
    private List<ThreadsMeasurement> threads;
    private List<ConnectionsMeasurement> connections;
    private List<UploadsMeasurement> uploads;
    private List<DownloadsMeasurement> downloads;

    public static StatisticsStore create(Path memoryPath, Path threadsPath, Path connectionsPath, Path uploadsPath, Path downloadsPath, int maxCount, Time retention) throws Exception {
        Files.createDirectories(memoryPath.getParent());
        Files.createDirectories(threadsPath.getParent());
        Files.createDirectories(connectionsPath.getParent());
        Files.createDirectories(uploadsPath.getParent());
        Files.createDirectories(downloadsPath.getParent());
        return new StatisticsStore(
                new ComponentFile<>(new FileSource(memoryPath), new MemoryCodec()),
                new ComponentFile<>(new FileSource(threadsPath), new ThreadsCodec()),
                new ComponentFile<>(new FileSource(connectionsPath), new ConnectionsCodec()),
                new ComponentFile<>(new FileSource(uploadsPath), new UploadsCodec()),
                new ComponentFile<>(new FileSource(downloadsPath), new DownloadsCodec()),
                maxCount, retention
        );
    }

    public StatisticsStore(DataFile<List<MemoryMeasurement>> memoryFile, DataFile<List<ThreadsMeasurement>> threadsFile, DataFile<List<ConnectionsMeasurement>> connectionsFile, DataFile<List<UploadsMeasurement>> uploadsFile, DataFile<List<DownloadsMeasurement>> downloadsFile, int maxCount, Time retention) {
        Parameters.assertNotNull(memoryFile);
        this.memoryFile = memoryFile;
        Parameters.assertNotNull(threadsFile);
        this.threadsFile = threadsFile;
        Parameters.assertNotNull(connectionsFile);
        this.connectionsFile = connectionsFile;
        Parameters.assertNotNull(uploadsFile);
        this.uploadsFile = uploadsFile;
        Parameters.assertNotNull(downloadsFile);
        this.downloadsFile = downloadsFile;
        Parameters.assertGreater(maxCount, 0L, MAX_COUNT_MESSAGE);
        this.maxCount = maxCount;
        Parameters.assertNotNull(retention);
        this.retention = retention;
    }

    @Override
    public void open() {
        memory = readList(memoryFile);
        threads = readList(threadsFile);
        connections = readList(connectionsFile);
        uploads = readList(uploadsFile);
        downloads = readList(downloadsFile);
    }

    @Override
    public List<MemoryMeasurement> memoryMeasurements() {
        return memory;
    }

    @Override
    public void addMemoryMeasurement(MemoryMeasurement measurement) throws WrappedException {
        evictOldest(memory);
        memory.add(measurement);
        writeList(memory, memoryFile);
    }

    @Override
    public List<ThreadsMeasurement> threadsMeasurements() {
        return threads;
    }

    @Override
    public void addThreadsMeasurement(ThreadsMeasurement measurement) throws WrappedException {
        evictOldest(threads);
        threads.add(measurement);
        writeList(threads, threadsFile);
    }

    @Override
    public List<ConnectionsMeasurement> connectionsMeasurements() throws WrappedException {
        return connections;
    }

    @Override
    public void addConnectionsMeasurement(ConnectionsMeasurement measurement) throws WrappedException {
        evictOldest(connections);
        connections.add(measurement);
        writeList(connections, connectionsFile);
    }

    @Override
    public List<UploadsMeasurement> uploadsMeasurements() throws WrappedException {
        return uploads;
    }

    @Override
    public void addUploadsMeasurement(UploadsMeasurement measurement) throws WrappedException {
        evictOldest(uploads);
        uploads.add(measurement);
        writeList(uploads, uploadsFile);
    }

    @Override
    public List<DownloadsMeasurement> downloadsMeasurements() throws WrappedException {
        return downloads;
    }

    @Override
    public void addDownloadsMeasurement(DownloadsMeasurement measurement) throws WrappedException {
        evictOldest(downloads);
        downloads.add(measurement);
        writeList(downloads, downloadsFile);
    }

    // An unreadable or missing file yields an empty list.
    private <M extends Measurement> List<M> readList(DataFile<List<M>> file) {
        try {
            List<M> measurements = recentOnly(file.read());
            return new CopyOnWriteArrayList<>(measurements);
        } catch (Exception e) {
            return new CopyOnWriteArrayList<>();
        }
    }

    private <M extends Measurement> void writeList(List<M> list, DataFile<List<M>> file) throws WrappedException {
        try {
            file.write(list);
        } catch (Exception e) {
            throw new WrappedException(e);
        }
    }

    // Keeps only measurements newer than the retention period, sorted.
    private <M extends Measurement> List<M> recentOnly(List<M> measurements) {
        List<M> filtered = new ArrayList<>(measurements.size());
        long cutOff = Clock.ago(retention.toMillis());
        for (M measurement : measurements) {
            if (measurement.date > cutOff) {
                filtered.add(measurement);
            }
        }
        Collections.sort(filtered, new MeasurementComparator());
        return filtered;
    }

    // Drops the first entry once the list has reached its maximum size.
    private void evictOldest(List<? extends Measurement> list) {
        if (list.size() >= maxCount) {
            list.remove(0);
        }
    }
}
