package com.baidu.trace.api.track;

/** Stand-in for the Baidu trace SDK's SupplementMode (how gaps in a track would be filled). */
public enum SupplementMode {
    driving
}
