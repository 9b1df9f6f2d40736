package com.elrorio.inet;

class Placeholder2 {
}
