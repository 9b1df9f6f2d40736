package com.elrorio.util;

class Placeholder {
}
