package com.pelvonia.asteria.validator.conditions;

import static org.junit.Assert.assertEquals;

import javax.xml.parsers.DocumentBuilderFactory;

import com.pelvonia.asteria.validator.InvalidConditionSpecificationException;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ConditionTest {

    private static Document newDocument() throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    }

    @Test
    public void writesTheChangedAttributeNotTheOneRead() throws Exception {
        Document doc = newDocument();
        Element item = doc.createElement(Condition.ELEMENT_NAME);
        item.setAttribute("field", "name");
        item.setAttribute("type", "string");
        item.setAttribute("attribute", "old");
        Condition condition = Condition.newInstance(item);
        condition.setAttribute("new");
        assertEquals("new", condition.getElement(newDocument()).getAttribute("attribute"));
    }

    @Test(expected = InvalidConditionSpecificationException.class)
    public void refusesAConditionWithoutField() throws Exception {
        Element item = newDocument().createElement(Condition.ELEMENT_NAME);
        item.setAttribute("type", "string");
        Condition.newInstance(item);
    }
}
