package com.elrorio.util;

public interface Destroyable {
    
    /**
     * Destroys resources of the implementing class. 
     */
    void destroy();
}
