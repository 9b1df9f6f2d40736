package com.elrorio.inet.mftserver.operation;

/**
 * Service used to manage MFT server administrator lifecycle.
 */
public interface AdministratorManager {

    /**
     * Creates MFT server administrator.
     *
     * @param source administrator to create.
     * @return {@link Administrator} value.
     * @throws MftOperationException if administrator cannot be created.
     */
    Administrator add(com.elrorio.inet.filetransfer.Administrator source, boolean master) throws MftOperationException;

    /**
     * Changes MFT server administrator.
     *
     * @param source              administrator to change in.
     * @param administrator       administrator to change.
     * @return {@link Administrator} value.
     * @throws MftOperationException if administrator cannot be changed.
     */
    Administrator update(Administrator source, com.elrorio.inet.filetransfer.Administrator administrator, boolean
        presentChecksumOnly) throws MftOperationException;

    /**
     * Changes password for MFT server administrator.
     *
     * @param administrator administrator to change password for.
     * @param password      new password to set.
     * @throws MftOperationException if password cannot be changed.
     */
    void changePassword(Administrator administrator, String password) throws MftOperationException;
}
