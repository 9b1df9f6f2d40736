package com.elrorio.inet;

class EmptyPlaceholder {
}
