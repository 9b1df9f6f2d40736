package com.elrorio.inet;

import com.elrorio.inet.mftserver.operation.statistics.measurements.Measurement;

import java.util.Comparator;

public class MeasurementDateComparator implements Comparator<Measurement> {

  @Override
  public int compare(Measurement o1, Measurement o2) {
    return Long.compare(o1.date, o2.date);
  }
}
