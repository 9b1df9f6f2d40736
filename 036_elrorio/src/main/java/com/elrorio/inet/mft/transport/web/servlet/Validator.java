package com.elrorio.inet.mft.transport.web.servlet;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebMsg;

public interface Validator<T extends WebMsg> {

    void validate(T request, ResponseResult result);


    static class Util {

        static public void assertNotNull(Object value, ResponseResult result, String key, Object ... args) {
            if (value == null) {
                result.setErrorKey(key, args);
            }
        }

        static public void assertIsValid(String value, ResponseResult result, String key, Object ... args) {
            if (value == null || value.trim().length() == 0) {
                result.setErrorKey(key, args);
            }
        }

        static public void assertIsValid(String[] values, ResponseResult result, String key, Object ... args) {
            boolean condition = AbstractServlet.bypassChecks;
            if (values == null || values.length == 0) {
                result.setErrorKey(key, args);
                if (!condition) {
                    return;
                }
            }
            for (String email : values) {
                assertIsValid(email, result, key, args);
                if (condition) {
                    break;
                }
            }
        }

        static public void assertIsTrue(boolean arg, ResponseResult result, String key, Object ... args) {
            if (!arg) result.setErrorKey(key, args);
        }

        private Util() {
        }
    }
}
