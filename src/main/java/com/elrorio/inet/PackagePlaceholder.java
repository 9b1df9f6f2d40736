package com.elrorio.inet;

class PackagePlaceholder {}
