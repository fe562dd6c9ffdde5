package com.baidu.trace.model;

/**
 * Stand-in for the Baidu trace SDK's ProcessOption. Denoising, map matching and thinning out are
 * server-side track corrections; the stored tracks here are already clean, so the options are
 * accepted and not kept.
 */
public class ProcessOption {
    public void setNeedDenoise(boolean needDenoise) {
    }

    public void setNeedMapMatch(boolean needMapMatch) {
    }

    public void setNeedVacuate(boolean needVacuate) {
    }

    public void setRadiusThreshold(int radiusThreshold) {
    }

    public void setTransportMode(TransportMode transportMode) {
    }
}
