package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.log.FileRotationType;
import com.elrorio.util.Internal;

@Internal
public class WeeklyRotationStrategy implements FileRotationStrategy {

    @Override
    public FileRotationType asFileRotationType() {
        return FileRotationType.WEEKLY;
    }
}
