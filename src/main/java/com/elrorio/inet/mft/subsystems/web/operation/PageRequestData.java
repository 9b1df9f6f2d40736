package com.elrorio.inet.mft.subsystems.web.operation;

import com.elrorio.inet.mft.operation.SortOrder;

import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;

import javax.ws.rs.BeanParam;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.MatrixParam;
import javax.ws.rs.QueryParam;

public class PageRequestData {

    @MatrixParam(value = "start")
    @DefaultValue(value = "0")
    private int recordIndex;

    @MatrixParam(value = "count")
    @DefaultValue(value = "2147483647")
    private int count;

    @BeanParam
    private SortingData sorting;

    @BeanParam
    private SearchQueryData query;

    public int getRecordIndex() {
        return recordIndex;
    }

    public SearchQueryData getQuery() {
        return query;
    }

    public int getCount() {
        return count;
    }

    public SortingData getSorting() {
        return sorting;
    }

    public static class SortingData {

        private String field;

        @QueryParam("order")
        @DefaultValue("ASC")
        @Parameter(schema = @Schema(allowableValues = {"ASC", "DESC"}, defaultValue = "ASC"))
        private SortOrder order;

        public String getField() {
            return field;
        }

        @QueryParam(value = "sort")
        public void setField(@DefaultValue(value = "") String field) {
            this.field = field != null && !field.isEmpty() ? field : null;
        }

        public SortOrder getOrder() {
            return order;
        }
    }

    public static class SearchQueryData {

        @QueryParam(value = "query")
        @DefaultValue(value = "")
        private String query;

        @QueryParam(value = "regexp")
        private boolean regexp;

        private String field;

        @QueryParam(value = "startDate")
        private Long startDate;

        @QueryParam(value = "endDate")
        private Long endDate;

        public String getQuery() {
            return query;
        }

        public String getField() {
            return field;
        }

        @QueryParam(value = "field")
       public void setField(@DefaultValue("") String field) {
            this.field = field != null && !field.isEmpty() ? field : null;
       }

        public boolean isRegexp() {
            return regexp;
        }

        public Long getStartDate() {
            return startDate;
        }

        public Long getEndDate() {
            return endDate;
        }
    }
}
