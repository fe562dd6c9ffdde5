package com.baidu.trace.api.entity;

import java.util.List;

/** Stand-in for the Baidu trace SDK's AroundSearchResponse: one page of the entities found. Plain fields, for Gson. */
public class AroundSearchResponse {
    public int status;
    public String message;
    public int tag;
    public int total;
    public int size;
    public List<EntityInfo> entities;

    public List<EntityInfo> getEntities() {
        return entities;
    }
}
