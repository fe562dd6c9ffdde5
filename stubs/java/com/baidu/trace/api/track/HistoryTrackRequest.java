package com.baidu.trace.api.track;

import com.baidu.trace.model.CoordType;
import com.baidu.trace.model.ProcessOption;
import com.baidu.trace.model.SortType;

/**
 * Stand-in for the Baidu trace SDK's HistoryTrackRequest: the points of one entity between two
 * times (Unix seconds), sorted and paged (pages from 1). Output coordinates, gap filling and
 * track processing are accepted and not kept (see ProcessOption).
 */
public class HistoryTrackRequest {
    private String entityName;
    private long startTime;
    private long endTime;
    private SortType sortType = SortType.asc;
    private int pageIndex = 1;
    private int pageSize = 100;

    public void setServiceId(long serviceId) {
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setSortType(SortType sortType) {
        this.sortType = sortType;
    }

    public void setCoordTypeOutput(CoordType coordTypeOutput) {
    }

    public void setSupplementMode(SupplementMode supplementMode) {
    }

    public void setProcessOption(ProcessOption processOption) {
    }

    public void setProcessed(boolean processed) {
    }

    public String getEntityName() {
        return entityName;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public SortType getSortType() {
        return sortType;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }
}
