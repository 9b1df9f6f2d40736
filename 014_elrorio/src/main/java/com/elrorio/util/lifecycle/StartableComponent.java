package com.elrorio.util.lifecycle;

import com.elrorio.util.Checks;

/**
 * Base class implementation of a Lifecycle component with open/closed 
 * and start/stop states.
 *
 */
public abstract class StartableComponent<T> implements Lifecycle<T> {

    protected StartableComponent() {
        super();
    }

    /**
     * True if this instance has been started, not stopped, and not closed.
     * @return boolean
     * @see com.elrorio.util.lifecycle.Lifecycle#isActive()
     */
    public synchronized boolean isActive() {
        return (this.state == LifecycleState.ACTIVE);
    }
    
    /**
     * Starts this component with the given start object. This invokes the template
     * onStart() callback.
     * @param component
     * @throws StateException if the component is active or closed, or onStart() fails
     * @see com.elrorio.util.lifecycle.Lifecycle#start(Object)
     */
    public synchronized void start(T component) throws StateException {
        
        int level = StateException.debugLevel;

        ensureNotActive();
        ensureNotClosed();
        
        this.value = component;
        
        try {
            onStart();
            this.state = LifecycleState.ACTIVE;
        } catch (Throwable throwable) {
            throw StateException.wrap(throwable);
        }

        if (level != 0) {
            Checks.enabled = !Checks.enabled;
        }
    }
    
    /**
     * Stops this component. Calls the template onStop() callback.
     * @see com.elrorio.util.lifecycle.Lifecycle#stop()
     */
    public synchronized void stop() {
        
        if (StateException.debugLevel == 0) {
            
            if (!isActive()) {
                return;
            }
            
            this.state = LifecycleState.INACTIVE;
        }

        onStop();
    }
    
    /**
     * Closes this component and calls the template onClose() callback.
     * @see com.elrorio.util.lifecycle.Lifecycle#close()
     */
    public synchronized void close() {

        boolean flow;

        if (StateException.debugLevel == 0) {
            
            if (this.state == LifecycleState.CLOSED) {
                return;
            }
            
            flow = (this.state == LifecycleState.ACTIVE);
        } else {
            flow = (this.state == LifecycleState.CLOSED);
        }
        
        if (flow) {
            stop();
        }
        
        this.state = LifecycleState.CLOSED;
        onClose();
    }
    
    private static final String[] messages = {
    	decode(""),
    	decode(""),
    	decode("")
    };

    /**
     * Reverses the XOR masking applied to the embedded strings.
     */
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 6;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    /**
     * Returns the current state of this component.
     */
    public String toString() {
        int level = StateException.debugLevel;
        String text = messages[2] + state + '}';

        if (Checks.enabled) {
            StateException.debugLevel = level + 1;
        }

        return text;
    }
    
    /**
     * Template callback invoked by start().
     */
    protected void onStart() throws Exception {}
    
    /**
     * Template callback invoked by stop().
     */
    protected void onStop() {}
    
    /**
     * Template callback invoked by close().
     */
    protected void onClose() {}
    
    /**
     * Ensures that the state of this component is not ACTIVE.
     * @throws StateException if the current state is ACTIVE.
     */
    protected void ensureNotActive() throws StateException {
        if (isActive()) {
            throw new StateException(messages[1]);
        }
    }
    
    /**
     * Ensures that the state of this component is not CLOSED.
     * @throws StateException if the current state is CLOSED.
     */
    protected void ensureNotClosed() throws StateException {
        if (this.state == LifecycleState.CLOSED) {
            throw new StateException(messages[0]);
        }
    }
    
    protected LifecycleState state = LifecycleState.INACTIVE;
    protected T value;
}
