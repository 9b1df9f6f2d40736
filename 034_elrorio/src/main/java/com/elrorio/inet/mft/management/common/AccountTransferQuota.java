package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.FileDownloadQuotaExceededEvent;
import com.elrorio.inet.mft.common.FileTransferQuotaExceededEvent;
import com.elrorio.inet.mft.common.FileUploadQuotaExceededEvent;
import com.elrorio.inet.mft.security.TransferQuota;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;

/**
 * Upload, download and transfer quotas of an account.
 */
public class AccountTransferQuota {
	private String login;
	private TransferQuota uploadsQuota;
	private TransferQuota downloadsQuota;
	private TransferQuota transfersQuota;
	private static final String unitLabel;
	static {
		unitLabel = decodeString(toXorChars(""));
	}

	/**
	 * Create a new instance (without any quotas set)
	 */
	public AccountTransferQuota() {
	}

	/**
	 * Create a new instance
	 *
	 * @param account Account for which to create instance
	 */
	public AccountTransferQuota(Account account) {
		this.login = account.getLogin();
		if (account.getUploadsQuota() != null)
			uploadsQuota = new TransferQuota(account.getUploadsQuota());
		if (account.getDownloadsQuota() != null)
			downloadsQuota = new TransferQuota(account.getDownloadsQuota());
		if (account.getTransfersQuota() != null)
			transfersQuota = new TransferQuota(account.getTransfersQuota());
	}

	/**
	 * Create a new instance
	 *
	 * @param currentAccountTransferQuota Current account transfer quota values
	 * @param newAccount New account
	 */
	public AccountTransferQuota(AccountTransferQuota currentAccountTransferQuota, Account newAccount) {
		this.login = newAccount.getLogin();
		if (newAccount.getUploadsQuota() != null) {
			uploadsQuota = currentAccountTransferQuota.getUploadsQuota() != null
				? new TransferQuota(currentAccountTransferQuota.getUploadsQuota(), newAccount.getUploadsQuota())
				: new TransferQuota(newAccount.getUploadsQuota());
		}
		if (newAccount.getDownloadsQuota() != null) {
			downloadsQuota = currentAccountTransferQuota.getDownloadsQuota() != null
				? new TransferQuota(currentAccountTransferQuota.getDownloadsQuota(), newAccount.getDownloadsQuota())
				: new TransferQuota(newAccount.getDownloadsQuota());
		}
		if (newAccount.getTransfersQuota() != null) {
			transfersQuota = currentAccountTransferQuota.getTransfersQuota() != null
				? new TransferQuota(currentAccountTransferQuota.getTransfersQuota(), newAccount.getTransfersQuota())
				: new TransferQuota(newAccount.getTransfersQuota());
		}
	}

	/**
	 * Returns the login associated with this instance.
	 *
	 * @return The login associated with this instance
	 */
	public String getLogin() {
		return login;
	}

	/**
	 * Sets the login associated with this instance.
	 *
	 * @param login The login associated with this instance
	 */
	public void setLogin(String login) {
		Assert.notNull(login);
		this.login = login;
	}

	/**
	 * Returns the uploads quota. May be null.
	 *
	 * @return The uploads quota
	 */
	public TransferQuota getUploadsQuota() {
		return uploadsQuota;
	}

	/**
	 * Sets the uploads quota. May be null.
	 *
	 * @param uploadsQuota The uploads quota
	 */
	public void setUploadsQuota(TransferQuota uploadsQuota) {
		this.uploadsQuota = uploadsQuota;
	}

	/**
	 * Returns the downloads quota. May be null.
	 *
	 * @return The downloads quota
	 */
	public TransferQuota getDownloadsQuota() {
		return downloadsQuota;
	}

	/**
	 * Sets the downloads quota. May be null.
	 *
	 * @param downloadsQuota The downloads quota
	 */
	public void setDownloadsQuota(TransferQuota downloadsQuota) {
		this.downloadsQuota = downloadsQuota;
	}

	/**
	 * Returns the transfers quota. May be null.
	 *
	 * @return The transfers quota
	 */
	public TransferQuota getTransfersQuota() {
		return transfersQuota;
	}

	/**
	 * Sets the transfers quota. May be null.
	 *
	 * @param transfersQuota The transfers quota
	 */
	public void setTransfersQuota(TransferQuota transfersQuota) {
		this.transfersQuota = transfersQuota;
	}

	/**
	 * Returns true if the uploads or transfers quota is currently exceeded.
	 *
	 * @return True if the uploads or transfers quota is currently exceeded
	 */
	public boolean isUploadQuotaExceeded() {
		return (uploadsQuota != null && uploadsQuota.isExceeded())
			|| (transfersQuota != null && transfersQuota.isExceeded());
	}

	/**
	 * Returns true if the downloads or transfers quota is currently exceeded.
	 *
	 * @return True if the downloads or transfers quota is currently exceeded
	 */
	public boolean isDownloadQuotaExceeded() {
		return (downloadsQuota != null && downloadsQuota.isExceeded())
			|| (transfersQuota != null && transfersQuota.isExceeded());
	}

	/**
	 * Update the uploads and transfers quota values with the specified number of bytes and fire events if quota
	 * exceeded.
	 *
	 * @param numBytes Number of bytes uploaded
	 * @param context A valid domain context
	 */
	public void dataUploaded(long numBytes, Domain context) {
		if (uploadsQuota != null) {
			synchronized (uploadsQuota) {
				uploadsQuota.onTimer();
				uploadsQuota.onBytesTransferred(numBytes);
				if (uploadsQuota.isExceeded())
					new FileUploadQuotaExceededEvent(context, uploadsQuota.getValue(), unitLabel, login).fire();
			}
		}
		if (transfersQuota != null) {
			synchronized (transfersQuota) {
				transfersQuota.onTimer();
				transfersQuota.onBytesTransferred(numBytes);
				if (transfersQuota.isExceeded())
					new FileTransferQuotaExceededEvent(context, transfersQuota.getValue(), unitLabel, login).fire();
			}
		}
	}

	/**
	 * Update the downloads and transfers quota values with the specified number of bytes and fire events if quota
	 * exceeded.
	 *
	 * @param numBytes Number of bytes downloaded
	 * @param context A valid domain context
	 */
	public void dataDownloaded(long numBytes, Domain context) {
		if (downloadsQuota != null) {
			synchronized (downloadsQuota) {
				downloadsQuota.onTimer();
				downloadsQuota.onBytesTransferred(numBytes);
				if (downloadsQuota.isExceeded())
					new FileDownloadQuotaExceededEvent(context, downloadsQuota.getValue(), unitLabel, login).fire();
			}
		}
		if (transfersQuota != null) {
			synchronized (transfersQuota) {
				transfersQuota.onTimer();
				transfersQuota.onBytesTransferred(numBytes);
				if (transfersQuota.isExceeded())
					new FileTransferQuotaExceededEvent(context, transfersQuota.getValue(), unitLabel, login).fire();
			}
		}
	}

	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 0x1d;
		return chars;
	}

	private static String decodeString(char[] nChars) {
		int n;
		for (int i = 0, sz = n = nChars.length; i < sz; n = sz = n) {
			int xor;
			switch (i % 5) {
				case 0:
					xor = 'c';
					break;
				case 1:
					xor = '%';
					break;
				case 2:
					xor = 2;
					break;
				case 3:
					xor = 0x5c;
					break;
				default:
					xor = 0x1d;
			}
			nChars[i] ^= xor;
			i++;
		}
		return new String(nChars).intern();
	}
}
