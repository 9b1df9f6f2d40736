/*
 * WrappingAdapterException subtype with only the implicit no-argument constructor, so it carries
 * no message or cause.
 */
package com.elrorio.inet.mftserver.adapter;

public class SpecificAdapterException extends WrappingAdapterException {

}
