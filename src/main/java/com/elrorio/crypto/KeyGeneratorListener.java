/*
 * Callback that receives KeyProgressEvent objects carrying an integer progress value.
 */
package com.elrorio.crypto;

import java.util.EventListener;

public interface KeyGeneratorListener extends EventListener{
    public void progress(KeyProgressEvent evt);
}
