package com.elrorio.inet;

@SuppressWarnings ({"PackageVisibleInnerClass", "MarkerInterface"})
interface Marker5 {
}
