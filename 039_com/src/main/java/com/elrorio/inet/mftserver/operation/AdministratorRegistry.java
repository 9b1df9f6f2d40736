package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Registry;
import com.elrorio.util.ServiceException;

import java.util.List;

public interface AdministratorRegistry extends Registry {
    /**
     * Retrieves list of {@link com.elrorio.inet.mft.Administrator}s.
     *
     * @return list of available administrators
     * @throws ServiceException If a problem occurs looking up the administrators
     */     
    List<com.elrorio.inet.mft.Administrator> getAdministrators()
            throws ServiceException;

    /**
     * Whether administrator with specified name exists.
     *
     * @param name name of administrator of interest
     * @return <code>true</code> if exists, <code>false</code> otherwise
     * @throws ServiceException If a problem occurs finding the administrator
     */
    boolean hasAdministrator(String name)
            throws ServiceException;


    /**
     * Whether administrator with specified name password pair exists.
     *
     * @param name name of administrator
     * @param password password of administrator
     * @return <code>true</code> if exists, <code>false</code> otherwise
     * @throws ServiceException If a problem occurs finding the administrator
     */
    boolean authenticate(String name, String password)
            throws ServiceException;    
    /**
     * Retrieves {@link com.elrorio.inet.mftserver.operation.Administrator} with name parameter.
     *
     * @param name name of administrator to load
     * @return administrator with specified name
     * @throws ServiceException If a problem occurs loading the administrator
     */
    Administrator loadAdministrator(String name)
            throws ServiceException;

    /**
     * Retrieves {@link com.elrorio.inet.mft.Administrator} with name parameter.
     *
     * @param name name of user to load
     * @return administrator with specified name
     * @throws ServiceException If a problem occurs loading the user
     */
    com.elrorio.inet.mft.Administrator getAdministrator(String name)
            throws ServiceException;

    /**
     * Persists specified {@link com.elrorio.inet.mftserver.operation.Administrator} object.
     *
     * @param u administrator to add
     * @return result of the operation
     * @throws ServiceException If a problem occurs adding the user
     */
    StoreResult addAdministrator(com.elrorio.inet.mftserver.operation.Administrator u)
            throws ServiceException;

    /**
     * Persists specified {@link com.elrorio.inet.mftserver.operation.Administrator} object.
     *
     * @param administrator administrator to be updated
     * @return result of the operation
     * @throws ServiceException If a problem occurs updating the user
     */
    StoreResult updateAdministrator(com.elrorio.inet.mftserver.operation.Administrator administrator)
            throws ServiceException;

    /**
     * Removes specified {@link com.elrorio.inet.mftserver.operation.Administrator} object.
     *
     * @param name administrator to delete
     * @throws ServiceException If a problem occurs deleting the administrator
     */
    void deleteAdministrator(com.elrorio.inet.mftserver.operation.Administrator name)
            throws ServiceException;

    /**
     * Removes administrator with the specified name.
     *
     * @param name name of administrator to delete
     * @throws ServiceException If a problem occurs removing administrator
     */
    void removeAdministrator(String name)
            throws ServiceException;

    /**
     * Removes all administrators.
     *
     * @throws ServiceException If a problem occurs clearing administrators
     */
    void clear()
            throws ServiceException;

}
