package com.baidu.trace.api.track;

/** Stand-in for the Baidu trace SDK's OnTrackListener: override the callbacks wanted. */
public class OnTrackListener {
    public void onHistoryTrackCallback(HistoryTrackResponse response) {
    }
}
