package com.elrorio.util;

final class NullNode extends Node2
{
    @Override
    public void accept(Visitor<?> visitor, VisitorStack stack) {
        // No-op
    }
}
