package com.elrorio.inet;

interface Tagged {}
