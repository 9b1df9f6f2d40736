package com.elrorio.inet.mft.operation;

import com.elrorio.util.ActionAnnotation;

@ActionAnnotation
public class MftSyncEventProcessingService {
    private static String processingState;
    static {
        if (getProcessingState() == null) setProcessingState("");
    }
    public static void setProcessingState(String processingState) {
        MftSyncEventProcessingService.processingState = processingState;
    }

    public static String getProcessingState() {
        return processingState;
    }

}
