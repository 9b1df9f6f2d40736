package com.elrorio.inet.mft.subsystems.statistics;

import java.util.List;

public interface MeasureRepository<M extends TimedMeasure> {

    void load() throws StatisticsException;

    List<M> getMeasures() throws StatisticsException;

    void add(M measure);

    void save() throws StatisticsException;
}
