package com.elrorio.inet;

class ConnectionToken {
}
