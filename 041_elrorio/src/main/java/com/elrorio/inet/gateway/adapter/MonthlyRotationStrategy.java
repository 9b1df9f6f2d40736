package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.log.FileRotationType;
import com.elrorio.util.ApplicationMarker;

/**
 * Monthly log file rotation strategy.
 */
@ApplicationMarker
public class MonthlyRotationStrategy implements FileRotationStrategy {

    /** {@inheritDoc} */
    @Override
    public FileRotationType asFileRotationType() {
        return FileRotationType.MONTHLY;
    }
}
