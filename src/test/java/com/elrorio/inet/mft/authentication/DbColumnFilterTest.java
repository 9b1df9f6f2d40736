package com.elrorio.inet.mft.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.sql.ResultSet;
import java.util.Map;

import com.elrorio.util.StringFilter;
import org.junit.Test;

public class DbColumnFilterTest {

    private static ResultSet row(Map<String, Object> columns) {
        return (ResultSet) Proxy.newProxyInstance(ResultSet.class.getClassLoader(),
                new Class<?>[] {ResultSet.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getObject") && args[0] instanceof String) {
                        return columns.get(args[0]);
                    }
                    throw new UnsupportedOperationException(method.getName());
                });
    }

    @Test
    public void fillsEveryPlaceholderWithItsColumnValueTakenLiterally() throws Exception {
        DbColumnFilter filter = new DbColumnFilter(row(Map.of("home", "/data/$bob", "id", 7)));
        assertEquals("/data/$bob/in/7 /data/$bob",
                filter.apply("%dbcolumn['home']%/in/%dbcolumn['id']% %dbcolumn['home']%"));
        assertEquals("no placeholders", filter.apply("no placeholders"));
    }

    @Test
    public void aColumnNameIsMatchedLiterally() throws Exception {
        DbColumnFilter filter = new DbColumnFilter(row(Map.of("USER$HOME", "/data/bob")));
        assertEquals("/data/bob/in", filter.apply("%dbcolumn['USER$HOME']%/in"));
    }

    @Test
    public void aMissingColumnValueIsAProcessException() {
        try {
            new DbColumnFilter(row(Map.of())).apply("%dbcolumn['none']%");
            fail("null column value accepted");
        } catch (StringFilter.ProcessException expected) {
        }
    }
}
