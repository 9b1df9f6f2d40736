/*
 * Subclass of ProtocolException2 that adds no fields or behaviour.
 */
package com.elrorio.inet;

public class EmptyMessage extends ProtocolException2 {
}
