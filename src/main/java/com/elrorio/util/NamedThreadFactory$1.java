package com.elrorio.util;

class NamedThreadFactory$1 {
}
