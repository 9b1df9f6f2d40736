package com.elrorio.inet;

import java.util.EventListener;

public interface Visitor extends EventListener {
    void visit( NamedValue6 pair );
    void visit( NameNode nameNode );
    void visit( NameSegment nameSegment );
    void visit( NamedValue2 pair );
    void visit( ResourceEvent event );
    void visit( ValueNode valueNode );
    void visit( LabelledObject o );
    void visit( FileTransferEvent event );
    void visit( BaseEntry entry );
    void visit( TransferEvent2 event );
    void visit( EnumerationEvent event );
    void visit( NamedNode2 node );
    void visit( NamedNode node );
    void visit( NamedReference reference );
}
