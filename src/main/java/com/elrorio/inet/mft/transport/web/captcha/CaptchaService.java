package com.elrorio.inet.mft.transport.web.captcha;

import java.awt.image.RenderedImage;
import java.util.Locale;

public interface CaptchaService {

	/**
	 * Generate new random challenge
	 * @return challenge
	 */
	public Challenge generateChallenge();

	/**
	 * Generate captcha image from the specified challenge
	 *
	 * @param challenge
	 * @param locale - locale to render image in
	 * @return real (physical) image generated from specified challenge
	 * @throws OperationException if becasue some reason we're not able to
	 *                            render requested challenge into image
	 */
	public RenderedImage generateImage(Challenge challenge, Locale locale) throws OperationException;


	/**
	 * Validate if user input matches requested challenge
	 *
	 * @param challenge
	 * @param input user input
	 * @return true if input matches specified challenge
	 */
	public boolean validateInput(Challenge challenge, String input);

	public static CaptchaService NULL = new CaptchaService() {

		@Override
		public Challenge generateChallenge() {
			return null;
		}

		@Override
		public RenderedImage generateImage(Challenge challenge, Locale locale) throws OperationException {
			return null;
		}

		@Override
		public boolean validateInput(Challenge challenge, String input) {
			return false;
		}
	};

	public class OperationException extends Exception {

		private static final long serialVersionUID = -5096299050464366850L;

		public OperationException(String message) {
			super(message);
		}

		public OperationException(String message, Throwable cause) {
			super(message, cause);
		}

		public OperationException(Throwable cause) {
			super(cause.getMessage() == null ? cause.toString() : cause.getMessage(), cause);
		}
	}
}
