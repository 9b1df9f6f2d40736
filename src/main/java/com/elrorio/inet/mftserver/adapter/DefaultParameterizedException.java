/*
 * ParameterizedException with only the implicit no-argument constructor, so it has no message or
 * cause.
 */
package com.elrorio.inet.mftserver.adapter;

public class DefaultParameterizedException extends ParameterizedException {
    private static final long serialVersionUID = 5207587761381183714L;
}
