package com.elrorio.inet.mft.workflow.actions;
