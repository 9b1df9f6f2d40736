package com.elrorio.filetransfer;

import java.util.Comparator;

/**
 * Extended Comparator interface capable of comparing remote entries.
 */
abstract class FileTransferRemoteComparator implements Comparator {
	// Variable used for compare method
	protected boolean isAscendent = true;

	/**
	 * Sets the order (ascendent/descendent) for the compare function
	 * 
	 * @param isAscendent
	 *            the order
	 */
	public void setAscendent(boolean isAscendent) {
		// Set the internal flag
		this.isAscendent = isAscendent;
	}

	/**
	 * Returns the order (ascendent vs. descendent) which defines the compare behavior
	 * 
	 * @return the order
	 */
	public boolean getAscendent() {
		// Get the flag value
		return isAscendent;
	}

	/**
	 * Compares two remote entries, to be implemented by subclasses.
	 */
	public abstract int compare(Object o1, Object o2);

	/**
	 * Implementation of the equals method of the <code>Object</code> class, which compares the order property.
	 */
	public boolean equals(Object o) {
		// Compare between members
		return (o instanceof FileTransferRemoteComparator) && ((FileTransferRemoteComparator) o).getAscendent() == this.getAscendent();
	}
}
/* FileTransferRemoteComparator */
