/*
 * Pairs a wire name with a message class and rejects null for either one. Also keeps a static,
 * process-wide handler array that is null until setHandlers is called, and that other classes read
 * on each call.
 */
package com.elrorio.inet;

import com.elrorio.util.Checks;

public class CodecDescriptor {

    private static Checks[] handlers = null;
    private static final String[] labels = {"".intern(), "".intern()};
    public final String name;
    public final Class type;

    public CodecDescriptor(String name, Class type) {
        Checks.requireNonNull((Object) name);
        this.name = name;
        Checks.requireNonNull(type);
        this.type = type;
    }

    @Override
    public String toString() {
        return (new StringBuilder()).append(labels[1]).append(name).append('\'').append(labels[0]).append(type).append('}').toString();
    }

    /**
     * Stores the given array reference itself, so every later reader in the process sees it.
     */
    public static void setHandlers(Checks[] handlers) {
        CodecDescriptor.handlers = handlers;
    }

    public static Checks[] getHandlers() {
        return handlers;
    }

}
