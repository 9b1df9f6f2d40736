package com.elrorio.inet.mftserver.operation;

/**
 * Controller for managing MFT Server processes.
 */
public interface ProcessController {

    /**
     * Starts the MFT Server process.
     */
    void start() throws Exception;


    /**
     * Stops the MFT Server process.
     */
    void stop();


    /**
     * Restarts the MFT Server process.
     */
    void restartProcess();

    /**
     * No-Op Implementation.
     */
    ProcessController NO_OP = new NoOpProcessController();


}
