package com.elrorio.inet.mft.operation;

/**
 * Interface for providing {@link OperationBackend operation backends}
 *
 */
public interface OperationBackendFactory {

    /**
     * Creates a new {@link OperationBackend operation backend}
     *
     * @param opid opid of operation that needs a backend
     *
     * @return a newly created backend for the given operation
     *
     * @throws Exception if any error occurs
     */
    OperationBackend createBackend(String opid) throws Exception;
}
