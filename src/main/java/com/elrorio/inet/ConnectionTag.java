package com.elrorio.inet;

// marker class
class ConnectionTag {
}
