package com.elrorio.inet;

class PlaceholderType {

}
