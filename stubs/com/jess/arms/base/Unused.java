// Stand-in for the MVP framework (not served): the injected placeholder of the AutoSize bases.
package com.jess.arms.base;

import javax.inject.Inject;

public class Unused {
    @Inject
    public Unused() {
    }
}
