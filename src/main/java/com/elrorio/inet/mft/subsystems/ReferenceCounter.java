package com.elrorio.inet.mft.subsystems;

public class ReferenceCounter {
    
    private int count;
    
    public ReferenceCounter() {
        super();
    }

    public void increment() { 
        count++;
    }

    public void decrement() { 
        count--;
    }

    public boolean isZero() {
        return count == 0;
    }

}
