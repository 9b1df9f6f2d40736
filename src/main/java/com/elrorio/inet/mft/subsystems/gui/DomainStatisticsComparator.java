package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.mft.DomainStatistics;

import java.util.Comparator;

/**
 * Orders domain statistics by domain state.
 */
class DomainStatisticsComparator implements Comparator<DomainStatistics> {
    @Override
    public int compare(DomainStatistics stats1, DomainStatistics stats2) {
        return DomainState.stateFor(stats2).compareTo(DomainState.stateFor(stats1));
    }
}
