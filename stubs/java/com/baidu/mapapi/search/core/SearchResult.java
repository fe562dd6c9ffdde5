package com.baidu.mapapi.search.core;

/** Stand-in for the Baidu map SDK's SearchResult: the outcome of a search (status is the error's ordinal). */
public class SearchResult {
    public ERRORNO error = ERRORNO.NO_ERROR;
    public int status;

    public enum ERRORNO {
        NO_ERROR,
        AMBIGUOUS_ROURE_ADDR
    }
}
