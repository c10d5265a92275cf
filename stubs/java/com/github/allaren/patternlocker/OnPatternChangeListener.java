/*
 * Stand-in for PatternLocker's OnPatternChangeListener (the library is copied under
 * com.github.allaren.patternlocker, a name no registry serves): what PatternLockerView reports.
 */
package com.github.allaren.patternlocker;

import java.util.List;

public interface OnPatternChangeListener {
    /** A finger went down on the grid. */
    void onStart(PatternLockerView view);

    /** A dot was added to the hit index list. */
    void onChange(PatternLockerView view, List<Integer> hitIndexList);

    /** The finger went up; hitIndexList is the whole pattern. */
    void onComplete(PatternLockerView view, List<Integer> hitIndexList);

    /** clearHitState() emptied the grid. */
    void onClear(PatternLockerView view);
}
