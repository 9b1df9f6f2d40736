package com.elrorio.inet.mft.transport.web.servlet;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.util.event.AbstractEvent;

/**
 * Specific validator for Msg object.
 * Should return result to the given result.
 * Throws no exceptions all information is being transfered via result.
 *
 * @see ResponseResult
 */
public interface Validator<T extends WebMsg> {

    void validate(T msg, ResponseResult result);


    class Util {

        public static void assertNotNull(Object obj, ResponseResult result,  String errorKey, Object... params) {
            if (obj == null) {
                result.setErrorKey(errorKey, params);
            }
        }

        public static void assertIsValid(String value, ResponseResult result, String errorKey, Object... params) {
            if (value == null || value.trim().length() == 0) {
                result.setErrorKey(errorKey, params);
            }
        }

        public static void assertIsValid(String[] array, ResponseResult result, String errorKey, Object... params) {
            int guard = AbstractServlet.guardCounter;
            check: {
                if (array == null || array.length == 0) {
                    result.setErrorKey(errorKey, params);
                    if (guard == 0) {
                        break check;
                    }
                }
                for (String value : array) {
                    assertIsValid(value, result, errorKey, params);
                    if (guard != 0) {
                        break;
                    }
                }
            }
            if (AbstractEvent.eventGuard != 0) {
                AbstractServlet.guardCounter = guard + 1;
            }
        }

        public static void assertIsTrue(boolean b, ResponseResult result, String errorKey, Object... params) {
            if (!b) {
                result.setErrorKey(errorKey, params);
            }
        }

    }
}
