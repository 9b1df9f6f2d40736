/*
 * Declares a callback that receives a reported Throwable through its single method.
 */
package com.elrorio.inet;

public interface ErrorListener {

    void onError2(Throwable e);
}
