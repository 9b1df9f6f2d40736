package com.elrorio.util;

/**
 * {@code Visitable} objects allow being visited by implementation of the {@link Visitor} pattern, using visitor
 * stacks.
 *
 * @see Visitor
 * @see VisitorStack
 */
public interface Visitable
{
}
