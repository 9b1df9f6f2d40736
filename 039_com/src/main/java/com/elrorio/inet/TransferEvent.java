package com.elrorio.inet;

import java.util.EventObject;

/**
 * <code>TransferEvent</code> reports about start/end of an upload/download transfer.
 */
public class TransferEvent extends EventObject {

	public static final int	STATUS_STARTED = 0;
	public static final int	STATUS_FINISHED = 1;
	private String fileName;
	private long totalBytes;
	private int status = 0;


	/**
	 * Creates a transfer event object containing the specified transfer file name,
	 * total transfer bytes value and transfer status.
	 *
	 * @param source the event source.
	 * @param name - the transfer file name.
	 * @param totalBytes the total transfer bytes value.
	 * @param status the identifier to indicate start/end of a transfer.
	 * @throws IllegalArgumentException if the specified source is <code>null</code>.
	 */
	public TransferEvent(Object source, String name, long totalBytes, int status) {
		super(source);
		fileName = name;
		this.totalBytes = totalBytes;
		this.status = status;
	}

        /**
         * Gets the transfer file name.
         *
         * @return the transfer file name.
         */
	public String getName() {
		return fileName;
	}

        /**
         * Gets the total transfer bytes value.
         *
         * @return the total transfer bytes value.
         */
	public long getTotalBytes() {
		return totalBytes;
	}

        /**
         * Gets the transfer status value.
         *
         * @return the transfer status.
         */
	public int getStatus() {
		return status;
	}
}
