// Stand-in for the charting library's component base: the enabled flag shared by legend and axes.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    private boolean enabled = true;

    /** A disabled component is not drawn. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
