package com.elrorio.ftpapplet;

import java.util.Vector;

/**
 * The queue used for managing transfer jobs.
 */
public interface TransferQueue
{
    /**
     * Enqueues a new transfer session.
     *
     * @param config the connection config
     */
    void enqueue(ConnectionConfig config);

    /**
     * Enqueues a new transfer session by a priority level.
     *
     * @param config   the connection config
     * @param priority the priority level
     */
    void enqueueWithPriority(ConnectionConfig config, int priority) throws Exception;

    /**
     * Enqueues a new transfer session by a priority level and a name that
     * identifies the session.
     *
     * @param config   the connection config
     * @param priority the priority level
     */
    void enqueueNamed(ConnectionConfig config, int priority, String name) throws Exception;

    /**
     * Resolves the specified value to a path.
     *
     * @param opt the value to resolve
     * @return the resolved path
     */
    String resolvePath(String opt);

    /**
     * Returns the head of the queue.
     */
    ConnectionConfig peek();

    /**
     * Returns a set of entries in the queue.
     */
    Vector getQueued();

    /**
     * Starts the queue processing.
     */
    void start() throws Exception;

    /**
     * Returns true if the specified name already exists in the queue.
     *
     * @param name the name to look for
     * @return true if the name exists in the queue
     */
    boolean hasEntry(String name);

    /**
     * Inserts a new transfer session by a priority level.
     *
     * @param config   the connection config
     * @param priority the priority level
     */
    void insertAt(ConnectionConfig config, int priority) throws Exception;

    /**
     * Removes the specified session from the queue.
     *
     * @param config the connection config to dequeue
     */
    void dequeue(ConnectionConfig config) throws Exception;

    /**
     * Removes the specified session entry from the queue.
     *
     * @param name the name of the entry to remove
     */
    void removeEntry(String name);

    /**
     * Cancels a transfer session from its connection config.
     *
     * @param config the connection config
     */
    void cancelEntry(ConnectionConfig config);

    /**
     * Removes the head of the queue and returns it.
     */
    ConnectionConfig next();

    /**
     * Returns true if there are no more sessions in the queue.
     */
    boolean isEmpty();

    /**
     * Returns the transfer session that matches the specified name.
     *
     * @param name the name of the transfer entry
     */
    ConnectionConfig find(String name);
}
