package com.elrorio.inet;

interface ExtensionMarker {
}
