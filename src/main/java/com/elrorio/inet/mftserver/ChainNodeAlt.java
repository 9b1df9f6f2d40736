package com.elrorio.inet.mftserver;

final class ChainNodeAlt {
    int index;
    ParseNode owner;
    int depth;
    ChainNodeAlt next;
}
