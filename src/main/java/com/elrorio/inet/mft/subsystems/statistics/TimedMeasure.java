package com.elrorio.inet.mft.subsystems.statistics;

public interface TimedMeasure extends Comparable<TimedMeasure> {
}
