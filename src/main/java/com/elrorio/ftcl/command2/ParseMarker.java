package com.elrorio.ftcl.command2;

class ParseMarker {}
