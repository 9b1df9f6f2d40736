package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.log.FileRotationType;
import com.elrorio.util.Annotated;

/**
 * Configuration for weekly file rotation strategy.
 */
@Annotated
public class WeeklyRotationStrategy implements FileRotationStrategy {

    /**
     * {@inheritDoc}
     */
    @Override
    public FileRotationType asFileRotationType() {
        return FileRotationType.WEEKLY;
    }
}
