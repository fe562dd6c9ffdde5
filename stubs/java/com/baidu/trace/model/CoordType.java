package com.baidu.trace.model;

/** Stand-in for the Baidu trace SDK's CoordType (the data here is in bd09ll already). */
public enum CoordType {
    bd09ll
}
