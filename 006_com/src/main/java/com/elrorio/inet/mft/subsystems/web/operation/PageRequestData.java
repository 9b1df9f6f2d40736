package com.elrorio.inet.mft.subsystems.web.operation;

import com.elrorio.inet.mft.operation.SortOrder;

import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;

import javax.ws.rs.BeanParam;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.MatrixParam;
import javax.ws.rs.QueryParam;

public class PageRequestData {

    @MatrixParam("start")
    @DefaultValue("0")
    private int recordIndex;

    @MatrixParam("count")
    @DefaultValue("150")
    private int count;

    @BeanParam
    private SearchQueryData query;

    @BeanParam
    private SortingData sorting;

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

    public static class SearchQueryData {

        @QueryParam("query")
        @DefaultValue("")
        private String query;

        @QueryParam("regexp")
        private boolean regexp;

        private String field;

        @QueryParam("startDate")
        private Long startDate;

        @QueryParam("endDate")
        private Long endDate;

        public String getQuery() {
            return query;
        }

        public String getField() {
            return field;
        }

        @QueryParam("field")
        public void setField(@DefaultValue("") String field) {
            this.field = field == null || field.isEmpty() ? null : field;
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

    public static class SortingData {
        private String field;
        @QueryParam("order")
        @DefaultValue("ASC")
        @Parameter(schema = @Schema(defaultValue = "ASC", allowableValues = {"ASC", "DESC"}))
        private SortOrder order;

        public String getField() {
            return field;
        }

        @QueryParam("sort")
        public void setField(@DefaultValue("") String field) {
            this.field = field == null || field.isEmpty() ? null : field;
        }

        public SortOrder getOrder() {
            return order;
        }
    }
}
