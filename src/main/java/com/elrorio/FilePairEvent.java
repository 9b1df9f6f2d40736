/*
 * An event that carries two strings and hands itself to an EventVisitor.
 */
package com.elrorio;

public class FilePairEvent extends DispatchableEvent {
    private String source;
    private String target;

    /**
     * The Object goes to the superclass as the event source; the second argument becomes getSource
     * and the third becomes getTarget.
     */
    public FilePairEvent(Object source, String target, String origin) {
        super(source);
        this.source = target;
        this.target = origin;
    }

    public String getSource() {
        return this.source;
    }

    public String getTarget() {
        return this.target;
    }

    @Override
    public void dispatch(EventVisitor visitor) {
        // A null visitor is ignored rather than throwing.
        if (visitor != null) {
            visitor.handle(this);
        }

    }
}
