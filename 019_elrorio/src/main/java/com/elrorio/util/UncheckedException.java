package com.elrorio.util;

/**
 * UncheckedException - непроверяемое исключение с текстом и/или вызвавшей его ошибкой
 */
public class UncheckedException extends RuntimeException {

  /**
   * Создание пустого исключения
   */

	public UncheckedException()
	{
		super();
	}

  /**
   * Создание исключения, включающего текст
   * @param s - текст исключения
   */
	public UncheckedException(String s)
	{
		super(s);
	}

  /**
   * Создание исключения, включающего текст и вызвавшую исключение ошибку
   * @param s - текст исключения
   * @param t - факультативная ошибка, вызвавшая исключение
   */
	public UncheckedException(String s, Throwable t)
	{
		super(s, t);
	}

  /**
   * Создание исключения, включающего только вызвавшую исключение ошибку
   * @param t - ошибка, вызвавшая исключение
   */
    public UncheckedException(Throwable t) {
        super(t.getMessage() != null ? t.getMessage() : t.toString(), t);
    }
}
