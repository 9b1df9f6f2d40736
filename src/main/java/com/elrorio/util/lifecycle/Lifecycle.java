package com.elrorio.util.lifecycle;

public interface Lifecycle<T> {
    /**
     * Returns {@code true} if the instance has been started successfully.
     * @return {@code true} if the instance has been started successfully
     */
    boolean isStarted();

    /**
     * Starts this instance with the given value.
     * @param value the object to start with
     * @throws LifecycleException if the instance has been started already or
     *                            disposed, or if an error occurs while starting
     */
    void start(T value) throws LifecycleException;

    /**
     * Stops this instance. If the instance is not started, this method does
     * nothing.
     */
    void stop();

    /**
     * Disposes of this instance, stopping it first if it is started. Calling
     * this method on an already disposed instance does nothing.
     */
    void dispose();
}
