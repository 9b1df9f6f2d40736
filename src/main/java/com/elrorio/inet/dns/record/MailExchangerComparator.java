/*
 * Orders mail exchanger records by ascending preference, so a preference of 10 sorts before 20.
 */
package com.elrorio.inet.dns.record;

import java.util.Comparator;

/**
 * Class that compares a List of MailExchanger records using their set
 * preference.
 */
public class MailExchangerComparator implements Comparator {

    public int compare(Object obj1, Object obj2) {
        if ( obj1 instanceof MailExchanger && obj2 instanceof MailExchanger ) {
            MailExchanger ex1 = ( MailExchanger ) obj1;
            MailExchanger ex2 = ( MailExchanger ) obj2;

            if ( ex1.getPreference() < ex2.getPreference() ) {
                return -1;
            } else if ( ex1.getPreference() > ex2.getPreference() ) {
                return 1;
            }
        }
        // Equal preferences compare as equal, and so does any pair where either object is not a
        // MailExchanger. A stable sort such as Collections.sort keeps such items in their input
        // order.
        return 0;
    }
}
