package com.pelvonia.asteria.validator;

import com.pelvonia.asteria.util.StringUtil;

import java.util.regex.Matcher;

/**
 * Class to represent the results of a condition validation.
 */
public class ValidationResult
{
	/**
	 * Creates a new <code>ValidationResult</code>.
	 *
	 * @param result True if and only if the validation was successful.
	 */
	public ValidationResult(boolean result, String message)
	{
		this.result = result;
		this.message = message;
	}
	
	/**
	 * Creates a new <code>ValidationResult</code>.
	 *
	 * @param result True if and only if the validation was successful.
	 */
	public ValidationResult(boolean result)
	{
		this(result, null);
	}
	
	/**
	 * @return Returns the result.
	 */
	public boolean getResult()
	{
		return result;
	}
	public String getMessage()
	{
		return message;
	}
	/**
	 * This overwrites the stored message, so every placeholder, including any unfilled $no or $NO,
	 * is removed for good.
	 */
	public String getReplacedMessage()
	{
		message = message.replaceAll(REPRACE_VALUE_TXT, "");
		message = message.replaceAll(REPRACE_NO_TXT, "");
		message = message.replaceAll(REPRACE_NO_PLUS_ONE_TXT, "");
	    return message;
	}
	/**
	 * Fills in record numbers before stripping what is left. For example, recordNo 4 turns "$no"
	 * into "4" and "$NO" into "5".
	 */
	public String getReplacedMessage(int recordNo)
	{
		repraceRecordNoErrorMessage(recordNo);
	    return getReplacedMessage();
	}
	/**
	 * Returns <code>other</code> if <code>other</code> is "false" (i.e., unsuccessful) or returns this object otherwise.
	 *
	 * @param other The right operand of the AND operator.
	 * @return This object, or <code>other</code> if <code>other</code> is "false".
	 */
	public ValidationResult and(ValidationResult other)
	{
		if (!other.result)
			return other;
		else
			return this;
	}
	
	/**
	 * Returns <code>other</code> if that object is "true" (i.e., successful) or returns this object otherwise.
	 *
	 * @param other The right hand of the OR operator.
	 * @return This object, or <code>other</code> if <code>other</code> is "true".
	 */
	public ValidationResult or(ValidationResult other) {
		if(other.result)
			return other;
		else if(other.message != null && message == null)
			return other;
		else
			return this;
	}
	
	/**
	 * An empty message leaves this result untouched. The value is inserted literally, since
	 * quoteReplacement stops "$" or "\" in it from being read as group references.
	 */
	public void setErrorMessage(String message, Object value)
	{
		if(StringUtil.isEmpty(message) == false){
			this.message = message.replaceAll(REPRACE_VALUE_TXT, Matcher.quoteReplacement(value == null ? "" : value.toString()));
			_errorMessageType = ErrorMessageType.TYPE2014;
		}
	}
	
	public void repraceRecordNoErrorMessage(int no)
	{
		message = message.replaceAll(REPRACE_NO_TXT, String.valueOf(no));
		message = message.replaceAll(REPRACE_NO_PLUS_ONE_TXT, String.valueOf(no + 1));
	}
	
	public static enum ErrorMessageType {
		TYPE1, TYPE2014
	}
	
	public ErrorMessageType getErrorMessageType() {
		return _errorMessageType;
	}
	
	public void setErrorMessageType(ErrorMessageType type) {
		this._errorMessageType = type;
	}
	
	public boolean useOldErrorMessage() {
		return _errorMessageType == ErrorMessageType.TYPE1;
	}
	
	/**
	 * Generic success result object.  Can be used instead of creating a new object for efficiency.
	 */
	public static final ValidationResult GENERIC_SUCCESS = new ValidationResult(true);
	
	/**
	 * Generic failure result object.  Can be used instead of creating a new object for efficiency.
	 */
	public static final ValidationResult GENERIC_FAILURE = new ValidationResult(false);
	
	/**
	 * These are regex patterns matching the literal text "$value", "$no" and "$NO". Matching is
	 * case-sensitive, so "$no" and "$NO" are distinct.
	 */
	private static final String REPRACE_VALUE_TXT = "\\$value";			//$value replace
	public static final String REPRACE_NO_TXT = "\\$no";				//$no replace
	public static final String REPRACE_NO_PLUS_ONE_TXT = "\\$NO";		//$NO replace
	
	private boolean result;
	private String message;
	
	/**
	 * Stays TYPE1 until setErrorMessage applies a non-empty custom message.
	 */
	private ErrorMessageType _errorMessageType = ErrorMessageType.TYPE1;
}
