package com.elrorio.inet;

import com.elrorio.inet.job.ErrorSummary;
import com.elrorio.util.Job;
import com.elrorio.inet.job.JobGetListRequest;
import com.elrorio.inet.job.JobInsertRequest;
import com.elrorio.inet.job.JobRun;
import com.elrorio.inet.job.JobRunGetRequest;

/**
 * Maps request and result types to their handlers.
 */
public class HandlerRegistry {

    private HandlerRegistry() {
    }

    /**
     * All registered {@link HandlerEntry}s.
     */
    public static HandlerEntry[] handlers = new HandlerEntry[]{
            new HandlerEntry(ErrorSummary.class, new ErrorSummaryHandler()),
            new HandlerEntry(JobGetListRequest.class, new JobListHandler()),
            new HandlerEntry(JobInsertRequest.class, new JobInsertHandler()),
            new HandlerEntry(JobRunGetRequest.class, new JobRunGetHandler()),
            new HandlerEntry(Job[].class, new JobListHandler2()),
            new HandlerEntry(JobRun.class, new JobRunHandler())
    };

    /**
     * Registers {@link #handlers} with the specified {@code handlerTarget}.
     * @param handlerTarget Target to register {@link #handlers} with.
     * @return Registered {@code handlerTarget}.
     */
    public static HandlerTarget register(HandlerTarget handlerTarget) {
        handlerTarget.register(handlers);
        return handlerTarget;
    }
}
