package com.baidu.trace.model;

/** Stand-in for the Baidu trace SDK's SortType. */
public enum SortType {
    asc,
    desc
}
