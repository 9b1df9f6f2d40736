package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.util.Repository;
import com.elrorio.util.RepositoryException;
import com.elrorio.util.Time;

import java.util.List;

public interface OftpMessageService extends Repository {

    /**
     * Lists the messages of the given configuration.
     */
    List<OftpMessageInfo> listMessages(String oftpConfig) throws RepositoryException;

    /**
     * Lists a page of messages of the given configuration.
     */
    Page<OftpMessageInfo> pageMessages(String oftpConfig, PageRequest pageable, String... paths) throws RepositoryException;

    /**
     * Lists the message records of the given configuration.
     */
    List<OftpMessageRecord> listRecords(String oftpConfig) throws RepositoryException;

    /**
     * Counts the messages of the given configuration and direction.
     */
    long countMessages(String oftpConfig, MessageDirection direction, long esqn, long internal) throws RepositoryException;

    /**
     * Returns a message record of the given configuration.
     */
    OftpMessageRecord getMessage(String oftpConfig) throws RepositoryException;

    /**
     * Finds a message record of the given configuration.
     */
    OftpMessageRecord findRecord(String oftpConfig, String id, String... paths) throws RepositoryException;

    /**
     * Finds a request record of the given configuration.
     */
    OftpRequestRecord findRequest(String oftpConfig, String filename, String startDate, MessageDirection outgoing) throws RepositoryException;

    /**
     * Saves the given message for the given configuration.
     */
    OftpMessageRecord saveMessage(String oftpConfig, OftpMessageRecord message) throws RepositoryException;

    /**
     * Removes records of the given configuration.
     */
    void removeRecords(String oftpConfig, String session, String... paths) throws RepositoryException;

    /**
     * Updates the timestamp for the given configuration.
     */
    void updateTimestamp(String oftpConfig, Time time) throws RepositoryException;

    /**
     * Deletes the messages of the given configuration.
     */
    void deleteMessage(String oftpConfig) throws RepositoryException;

    /**
     * clear everything
     */
    void clear() throws RepositoryException;
}
