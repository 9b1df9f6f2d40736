package com.elrorio;

import java.io.Serializable;

/**
 * This type represents an action that is activated by the {@link #run()} method.
 * {@link #andThen(ChainableAction)} creates a new {@link CompositeAction} that chains this action
 * with the given one.
 */
public abstract class ChainableAction implements Serializable {
	public abstract void run();

	public ChainableAction andThen(ChainableAction after) {
		return new CompositeAction(ChainableAction.this, after);
	}
}
