package com.elrorio.ftcl.ast;

final class ListNode {
    ScriptLocation token;
    int depth;
    int index;
    ListNode next;
}
