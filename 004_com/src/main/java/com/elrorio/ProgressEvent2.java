package com.elrorio;

import java.util.EventObject;

/**
 * Represents a current progress event occurance
 */
public class ProgressEvent2 extends EventObject {

    private double fraction = 0;
    private Task task;

    public ProgressEvent2(Object source, double fraction, Task task) {
        super(source);
        this.fraction = fraction;
        this.task = task;
    }

    /**
     * Gets the task that is involved in the progress event
     *
     * @return The task
     */
    public Task getTask() {
        return task;
    }

    /**
     * Gets the progress fraction so far.
     * @return the fraction
     */
    public double getFraction() {
        return fraction;
    }

}
