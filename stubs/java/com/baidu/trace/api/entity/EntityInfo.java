package com.baidu.trace.api.entity;

/** Stand-in for the Baidu trace SDK's EntityInfo: a tracked entity (a car) and where it was last. */
public class EntityInfo {
    private String entityName;
    private LatestLocation latestLocation;

    public EntityInfo(String entityName, LatestLocation latestLocation) {
        this.entityName = entityName;
        this.latestLocation = latestLocation;
    }

    public String getEntityName() {
        return entityName;
    }

    public LatestLocation getLatestLocation() {
        return latestLocation;
    }
}
