package com.baidu.trace.api.entity;

import com.baidu.trace.model.SortType;

/** Stand-in for the Baidu trace SDK's SortBy: here always by location time. */
public class SortBy {
    private final SortType sortType;

    private SortBy(SortType sortType) {
        this.sortType = sortType;
    }

    public static SortBy buildLocTime(SortType sortType) {
        return new SortBy(sortType);
    }

    public SortType getSortType() {
        return sortType;
    }
}
