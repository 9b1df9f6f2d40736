package com.elrorio.inet.mftserver;

final class ChainNode {
    int index;
    ParseNode owner;
    int depth;
    ChainNode next;
}
