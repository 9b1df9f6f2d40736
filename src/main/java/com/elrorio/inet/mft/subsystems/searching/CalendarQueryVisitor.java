package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.Visitable;

public interface CalendarQueryVisitor extends Visitable.VisitorBase {

    org.apache.lucene.search.Query visitCalendar(CalendarQuery query) throws Visitable.VisitorException;

}
