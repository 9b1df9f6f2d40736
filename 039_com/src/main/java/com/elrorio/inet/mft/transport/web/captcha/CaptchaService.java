package com.elrorio.inet.mft.transport.web.captcha;

import java.awt.image.RenderedImage;
import java.util.Locale;

public interface CaptchaService {

    public Challenge generateChallenge();

    public RenderedImage generateImage(Challenge challenge, Locale locale) throws CaptchaService.OperationException;

    public boolean validateInput(Challenge challenge, String input);

    public static class OperationException extends Exception {

        private static final long serialVersionUID = -5096299050464366850L;

        public OperationException(String message) {
            super(message);
        }

        public OperationException(String message, Throwable cause) {
            super(message, cause);
        }

        public OperationException(Throwable cause) {
            super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
        }

    }

}
