package com.elrorio.util;

/**
 * Defines a generic processor interface for jobs.
 *
 * @param <V> the expected job type
 */
public interface Processor<V extends Job> {

    /**
     * Processes a specified job.
     * @param job the job to process
     * @return the operation result
     * @throws ProcessingException if the job could not be completed
     */
    Object process(V job) throws ProcessingException;

}
