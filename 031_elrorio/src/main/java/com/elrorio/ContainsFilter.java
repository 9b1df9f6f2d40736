package com.elrorio;

class ContainsFilter extends ItemPredicate<Object> {
  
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
