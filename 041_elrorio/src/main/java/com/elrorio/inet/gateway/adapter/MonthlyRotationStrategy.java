package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.log.FileRotationType;
import com.elrorio.util.Annotated;

/**
 * Monthly log file rotation strategy.
 */
@Annotated
public class MonthlyRotationStrategy implements FileRotationStrategy {

    /** {@inheritDoc} */
    @Override
    public FileRotationType asFileRotationType() {
        return FileRotationType.MONTHLY;
    }
}
