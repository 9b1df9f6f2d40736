package com.elrorio;

class ContainsFilter extends Predicate<Object> {
  
  private ContainsFilter(ExclusionSet outer) {
    super();
    this.outer = outer;
  }

  @Override
  public boolean test(Object item) {
    return outer.excluded.contains(item.toString());
  }

  final ExclusionSet outer;
}
