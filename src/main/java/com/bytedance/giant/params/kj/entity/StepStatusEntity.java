package com.bytedance.giant.params.kj.entity;

/**
 * Progress of relating a TV-brand account: the step reached and its status there.
 */
public class StepStatusEntity {
    private int step;
    private int status;

    public int getStep() {
        return step;
    }

    public int getStatus() {
        return status;
    }
}
