package com.elrorio.inet;

import java.util.EventObject;

/**
 * <code>ResourceEvent</code> carries the event source plus the name of the resource file.
 */
public class ResourceEvent extends EventObject {

	private String fileName;


	/**
	 * Creates a resource event object containing the specified resource file name.
	 *
	 * @param source the event source.
	 *
	 * @param name - the resource file name.
	 *
	 * @throws IllegalArgumentException if the specified source is <code>null</code>.
	 */
	public ResourceEvent(Object source, String name) {
		super(source);
		fileName = name;
	}

	/**
	 * Gets the resource file name.
	 *
	 * @return the resource file name.
	 */
	public String getName() {
		return fileName;
	}
}
