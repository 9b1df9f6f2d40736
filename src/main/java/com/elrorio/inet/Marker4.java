package com.elrorio.inet;

interface Marker4 {
   // no methods - this is just a marker
}
