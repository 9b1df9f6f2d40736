package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.subsystems.management.web.rest.domain.TransportServiceSummary;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.service.ManagedService;
import com.elrorio.util.service.ServiceException;

/**
 * <p>Common interface of transfer services.</p>
 *
 */
public interface TransportService extends ManagedService<AdministratorService> {

    /**
     * Returns service name.
     *
     * @return  service name
     */
    String getName();

    /**
     * Returns hostname of a machine where service is running.
     *
     * @return  service's host name
     */
    String getHostName();

    /**
     * Returns interface and port to which the service is bound.
     *
     * @return  the service address
     */
    TransportAddress getAddress();

    /**
     * Checks whether the service can handle specified user.
     *
     * @param   username a user to being checked
     * @return  true if the service can handle incoming connection; false otherwise
     */
    boolean accepts(String username);

    /**
     * Returns a simple summary of service status.
     *
     * @return service summary
     */
    TransportServiceSummary getSummary();

    /**
     * Checks whether the service is running.
     *
     * @return true if service is running; false otherwise
     */
    boolean isRunning();

    /**
     * Starts the service.
     *
     * @throws  ServiceException service cannot be started
     */
    void start() throws ServiceException;

    /**
     * Stops the service.
     *
     * @throws  ServiceException service cannot be stopped
     */
    void stop() throws ServiceException;
}
