package com.elrorio.inet;

class EmptyPlaceholder2 {
}
