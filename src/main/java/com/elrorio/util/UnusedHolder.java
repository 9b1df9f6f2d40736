package com.elrorio.util;

class UnusedHolder {
}
