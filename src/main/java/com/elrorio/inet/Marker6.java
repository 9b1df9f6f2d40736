package com.elrorio.inet;

interface Marker6 {
}
