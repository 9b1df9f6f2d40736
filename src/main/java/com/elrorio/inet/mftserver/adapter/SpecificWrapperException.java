/*
 * WrapperException subtype with no members of its own, built only by the default constructor.
 */
package com.elrorio.inet.mftserver.adapter;

public class SpecificWrapperException extends WrapperException {
}
