package com.elrorio.inet.lb.subsystems.gui;

/**
 * Represents a task.
 */
public interface Task {

    /**
     * Executes the task.
     */
    void execute();
}
