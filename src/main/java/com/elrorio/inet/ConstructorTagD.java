package com.elrorio.inet;

// Marker parameter type for ProgressForwarderThree's package-private constructor.
class ConstructorTagD {
}
