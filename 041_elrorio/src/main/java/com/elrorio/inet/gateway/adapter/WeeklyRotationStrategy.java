package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.log.FileRotationType;
import com.elrorio.util.ApplicationMarker;

/**
 * Configuration for weekly file rotation strategy.
 */
@ApplicationMarker
public class WeeklyRotationStrategy implements FileRotationStrategy {

    /**
     * {@inheritDoc}
     */
    @Override
    public FileRotationType asFileRotationType() {
        return FileRotationType.WEEKLY;
    }
}
