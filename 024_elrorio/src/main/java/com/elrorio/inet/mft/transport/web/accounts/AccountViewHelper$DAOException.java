package com.elrorio.inet.mft.transport.web.accounts;

/**
 * Exception class for errors that occur while storing an account from the
 * <code>AccountViewHelper</code> class.
 */
public class AccountViewHelper$DAOException
		extends RuntimeException {

	/**
	 * A reference to the <code>AccountViewHelper</code>
     * object that generated this exception.
	 */
    final AccountViewHelper helper;

	/**
	 * Primary constructor.
	 * @param helper the <code>AccountViewHelper</code> object that generated
	 * 				 this exception.
	 * @param e the root cause.
	 */
	public AccountViewHelper$DAOException(AccountViewHelper helper, Throwable e ) {
		super( e );
		this.helper = helper;
	}

}
