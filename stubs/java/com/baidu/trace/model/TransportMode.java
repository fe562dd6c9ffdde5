package com.baidu.trace.model;

/** Stand-in for the Baidu trace SDK's TransportMode. */
public enum TransportMode {
    driving
}
