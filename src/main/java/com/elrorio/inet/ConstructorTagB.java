package com.elrorio.inet;

// Marker parameter type for ProgressForwarderTwo's package-private constructor.
class ConstructorTagB {
}
