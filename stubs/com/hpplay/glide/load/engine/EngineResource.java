// Stand-in for the Lelink SDK's bundled image loader (not served): the loaded resource a request hands back.
package com.hpplay.glide.load.engine;

public class EngineResource<Z> {
    private final Z resource;

    public EngineResource(Z resource) {
        this.resource = resource;
    }

    public Z get() {
        return resource;
    }
}
