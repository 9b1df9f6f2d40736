package com.elrorio.inet.mft.transport.web.accounts;

/**
 * Exception class indicating that an account was not found by the
 * <code>AccountViewHelper</code>.
 */
public class AccountViewHelper$AccountNotFoundException
		extends Exception {

	/**
	 * A reference to the <code>AccountViewHelper</code>
     * object that generated this exception.
	 */
    final AccountViewHelper helper;

	/**
	 * Primary constructor.
	 * @param helper the <code>AccountViewHelper</code> object that generated
     *      this exception.
	 */
    public AccountViewHelper$AccountNotFoundException( AccountViewHelper helper) {
        super();
        this.helper = helper;
    }
}
