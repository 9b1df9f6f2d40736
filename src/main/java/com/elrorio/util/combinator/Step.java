package com.elrorio.util.combinator;

import java.io.Serializable;

/**
 * A step that can be run.
 */
public abstract class Step implements Serializable {

    /**
     * Runs the step.
     */
    public abstract void run();

    /**
     * Returns a step that runs this step followed by the specified one.
     */
    public Step then(final Step next) { return new SequenceStep(this, next); }

}
