package com.baidu.trace.api.entity;

import com.baidu.trace.model.CoordType;
import com.baidu.trace.model.LatLng;
import com.baidu.trace.model.SortType;

/**
 * Stand-in for the Baidu trace SDK's AroundSearchRequest: entities whose latest location lies
 * within radius metres of center, sorted and paged (pages from 1). The service is the only one
 * in the data file and the input coordinates are already bd09ll, so those two are not kept.
 */
public class AroundSearchRequest {
    private SortBy sortBy = SortBy.buildLocTime(SortType.desc);
    private LatLng center;
    private double radius;
    private int pageIndex = 1;
    private int pageSize = 100;
    private int tag;

    public void setSortBy(SortBy sortBy) {
        this.sortBy = sortBy;
    }

    public void setFilterCondition(FilterCondition filterCondition) {
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setServiceId(long serviceId) {
    }

    public void setCoordTypeInput(CoordType coordTypeInput) {
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public SortBy getSortBy() {
        return sortBy;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTag() {
        return tag;
    }
}
