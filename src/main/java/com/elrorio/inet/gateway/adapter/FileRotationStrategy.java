package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.log.FileRotationType;
import com.elrorio.util.Internal;

@Internal
public interface FileRotationStrategy {

    FileRotationType asFileRotationType();
}
