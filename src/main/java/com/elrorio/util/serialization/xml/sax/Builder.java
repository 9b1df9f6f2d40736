/*
 * Receives element start, text and end events and assembles an object from them; a caller checks
 * isCompleted before taking the object from getResult, which declares IllegalStateException.
 */
package com.elrorio.util.serialization.xml.sax;

import java.util.Map;

public interface Builder {
	public void dataStart(String s, Map map) throws InvalidDataException;

	public void data(String s) throws InvalidDataException;

	public void dataEnd(String s) throws InvalidDataException;

	public boolean isCompleted();

	public Object getResult() throws IllegalStateException;

	public class InvalidDataException extends Exception
	{

		public InvalidDataException() {
		}

		public InvalidDataException(String message) {
			super(message);
		}

		public InvalidDataException(String message, Throwable cause) {
			super(message, cause);
		}

		public InvalidDataException(Throwable cause) {
			super(cause);
		}
	}

}
