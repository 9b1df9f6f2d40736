package com.elrorio.ftpapplet;

import java.util.EventObject;

/**
 * A transfer event which can be thrown from a transfer status dialog.
 *
 */
@SuppressWarnings("serial")
public class TransferEvent extends EventObject
{
	private RowEntry transfer;

	protected TransferEvent(Object source, RowEntry transfer)
	{
		super(source);

		this.transfer = transfer;
	}

	/**
	 * Returns the transfer information.
	 *
	 * @return transfer session
	 */
	public RowEntry getTransfer()
	{
		return transfer;
	}

	/**
	 * Returns the transfer name.
	 *
	 * @return name of transfer session
	 */
	public String getName()
	{
		return transfer.getName();
	}

	/**
	 * Returns the path of the transfer.
	 *
	 * @return a string containing the path
	 */
	public String getPath()
	{
		return transfer.getPath();
	}

	public int getProgress()
	{
		return transfer.getDirection();
	}
}
