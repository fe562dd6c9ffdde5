package com.baidu.trace.api.entity;

/** Stand-in for the Baidu trace SDK's OnEntityListener: override the callbacks wanted. */
public class OnEntityListener {
    public void onAroundSearchCallback(AroundSearchResponse response) {
    }
}
