package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;

public class FailoverServiceSupport {

    static {
        if(getValue() == null) {
            setValue("");
        }
    }


    public static boolean supports(FailoverServiceConfiguration failoverServiceConfiguration) {
        return true;
    }

    private FailoverServiceSupport() {}

    private static String value;

    public static void setValue(String value) {
        FailoverServiceSupport.value = value;
    }

    public static String getValue() {
        return value;
    }
}
