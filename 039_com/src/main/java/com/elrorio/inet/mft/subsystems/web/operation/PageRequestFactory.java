package com.elrorio.inet.mft.subsystems.web.operation;

import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SearchQuery;
import com.elrorio.inet.mft.operation.SortOrder;
import com.elrorio.inet.mft.operation.Sorting;

public class PageRequestFactory {

    public static PageRequest pageRequestOf(PageRequestData input) {
        return pageRequestOf(input, new AsIsConverter());
    }

    public static PageRequest pageRequestOf(PageRequestData input, FieldNameConverter converter) {
        PageRequestData.SortingData s = input.getSorting();
        Sorting sorting = s != null && s.getField() != null ? new Sorting(converter.convert(s.getField()), s.getOrder()) : null;
        PageRequestData.SearchQueryData sq = input.getQuery();
        SearchQuery searchQuery = sq != null && (!sq.getQuery().isEmpty() || sq.getField() != null) ? new SearchQuery(sq.getField() != null ? converter.convert(sq.getField()) : sq.getField(), sq.getStartDate(), sq.getEndDate(), sq.getQuery(), sq.isRegexp()) : null;
        return new PageRequest(input.getRecordIndex(), input.getCount(), searchQuery, sorting);
    }

    public static com.elrorio.sql.pagination.PageRequest repositoryPageRequestOf(PageRequestData input, FieldNameConverter converter) {
        return pageRequestOf(input, converter, new RepositoryPageRequestConverter());
    }

    public static com.elrorio.sql.pagination.PageRequest pageRequestOf(PageRequestData input
            , FieldNameConverter converter, PageRequestConverter pageRequestConverter) {
        PageRequest pageRequest = pageRequestOf(input, converter);
        com.elrorio.sql.pagination.PageRequest result = pageRequestConverter.convert(pageRequest);
        return result;
    }

    private PageRequestFactory() {
    }

    public interface PageRequestConverter {

        com.elrorio.sql.pagination.PageRequest convert(PageRequest pageRequest);

    }

    public static class RepositoryPageRequestConverter implements PageRequestConverter {

        @Override
        public com.elrorio.sql.pagination.PageRequest convert(PageRequest pageRequest) {

            return new com.elrorio.sql.pagination.PageRequest(
                    pageRequest.recordIndex
                    , pageRequest.count
                    , pageRequest.searchQuery != null ? new com.elrorio.sql.pagination.SearchQuery(pageRequest.searchQuery.field
                            , pageRequest.searchQuery.startDate, pageRequest.searchQuery.endDate
                            , pageRequest.searchQuery.query, pageRequest.searchQuery.regexp) : null
                    , pageRequest.sorting != null ? new com.elrorio.sql.pagination.Sorting(pageRequest.sorting.field
                            , SortOrder.DESC == pageRequest.sorting.order ? com.elrorio.sql.pagination.SortOrder.DESCENDING : com.elrorio.sql.pagination.SortOrder.ASCENDING) : null);

        }

    }

    public interface FieldNameConverter {

        String convert(String name);

    }

    public static class AsIsConverter implements FieldNameConverter {

        @Override
        public String convert(String name) {
            return name;
        }

    }

}
