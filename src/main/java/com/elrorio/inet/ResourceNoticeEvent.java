package com.elrorio.inet;

import java.util.EventObject;

/**
 * <code>ResourceNoticeEvent</code> carries the event source plus the name of the resource file.
 */
public class ResourceNoticeEvent extends EventObject {

	private String fileName;


	/**
	 * Creates a resource notice event object containing the specified resource file name.
	 *
	 * @param source the event source.
	 *
	 * @param name - the resource file name.
	 *
	 * @throws IllegalArgumentException if the specified source is <code>null</code>.
	 */
	public ResourceNoticeEvent(Object source, String name) {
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
