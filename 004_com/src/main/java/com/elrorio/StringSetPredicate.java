package com.elrorio;

class StringSetPredicate extends Predicate<Object> {

    final StringSetOwner owner;

    StringSetPredicate(StringSetOwner owner) { this.owner = owner; }
    @Override
    public boolean test(Object v) { return owner.values.contains(v.toString()); }
}
