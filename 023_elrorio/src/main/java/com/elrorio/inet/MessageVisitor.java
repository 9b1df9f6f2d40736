package com.elrorio.inet;

/**
 * Visitor over the message types.
 */
public interface MessageVisitor {
    void visit(Message input);
    
    void visit(OrderMessage input);
    
    void visit(VisitMessage input);
    
    void visit(UpdateMessage input);
    
    void visit(QueryMessage input);
    
    void visit(NotifyMessage input);
    
    void visit(WindowMessage input);
    
    void visit(PacketMessage input);

    void visit(MarkerMessage input);
}
