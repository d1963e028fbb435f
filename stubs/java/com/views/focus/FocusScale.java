// Stand-in for the TV focus-border library's com.views.focus.FocusScale (not served by Maven
// Central): border options for a view drawn at a scale.
package com.views.focus;

public final class FocusScale {

    private FocusScale() {
    }

    /**
     * Options for a view scaled by scaleX and scaleY; the border uses the larger of the two.
     */
    public static AbsFocusBorder.Options scale(float scaleX, float scaleY) {
        AbsFocusBorder.Options options = new AbsFocusBorder.Options();
        options.scale = Math.max(scaleX, scaleY);
        return options;
    }
}
