/*
 * Serializable two-argument callback whose andThen runs this and then the given consumer, with the
 * same arguments.
 */
package com.elrorio.util;

import java.io.Serializable;

public abstract class BiConsumer<F, S> implements Serializable {

    public abstract void accept(F first, S second);

    public BiConsumer<F, S> andThen(BiConsumer<? super F, ? super S> other) {
        // The null third argument only selects ChainedConsumer's package-level constructor, since
        // its two-argument one is private.
        return new ChainedConsumer<>(this, other, null);
    }
}
