/*
 * Adds no members and only gives AdapterException a distinct subtype.
 */
package com.elrorio.inet.mftserver.adapter;

public class BasicFileOperations extends AdapterException {

}
