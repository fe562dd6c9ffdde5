package com.baidu.trace.api.entity;

/** Stand-in for the Baidu trace SDK's FilterCondition: no conditions, so every entity passes. */
public class FilterCondition {
}
