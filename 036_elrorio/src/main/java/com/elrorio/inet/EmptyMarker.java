package com.elrorio.inet;

class EmptyMarker {

}
