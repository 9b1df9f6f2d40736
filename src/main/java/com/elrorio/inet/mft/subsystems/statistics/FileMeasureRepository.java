package com.elrorio.inet.mft.subsystems.statistics;

import com.elrorio.util.Clock;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.DataFile;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class FileMeasureRepository<M extends Measure> implements MeasureRepository<M> {

    private final DataFile<List<M>> file;
    private List<M> measures;

    public FileMeasureRepository(DataFile<List<M>> file) {
        Preconditions.checkNotNull(file);
        this.file = file;
    }

    @Override
    public void load() throws StatisticsException {
        // keep the last five days of measures
        this.measures = readRecent(Clock.timeBefore(432000000L));
    }

    @Override
    public List<M> getMeasures() throws StatisticsException {
        return measures;
    }

    @Override
    public synchronized void add(M measure) {
        if(measures.size() == 7200) {
            measures.remove(0);
        }
        measures.add(measure);
    }

    @Override
    public void save() throws StatisticsException {
        try {
            file.write(measures);
        } catch (Exception e) {
            throw new StatisticsException(e);
        }
    }

    private List<M> readRecent(long startDate) {
        try {
            List<M> measures = file.read();
            Collections.sort(measures);
            // the list is sorted oldest first; drop everything before the start date
            int i = 0;
            int size = measures.size();
            while (i < size && measures.get(i).date < startDate) {
                i++;
            }
            measures.subList(0, i).clear();
            return new CopyOnWriteArrayList<M>(measures);
        } catch (Exception e) {
            return new CopyOnWriteArrayList<M>();
        }
    }
}
