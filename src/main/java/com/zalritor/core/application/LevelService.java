/*
 * Holds the parsed level list and the index of the level in play. levels stays null until
 * loadLevels runs, so getCurrentLevel, isLastLevel and getLevelsCount need it called first.
 */
package com.zalritor.core.application;

import android.content.Context;

import com.zalritor.core.domain.Level;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LevelService {
    private List<Level> levels;
    private int currentLevelIndex = 0;
    private Context context;

    public LevelService(Context context) {
        this.context = context;
    }

    public void loadLevels(Locale locale) throws IOException {
        LevelParser levelParser = new LevelParser();
        levels = levelParser.getLevels(context, locale);
    }

    public int getLevelIndex() {
        return currentLevelIndex;
    }

    public Level getCurrentLevel() {
        return levels.get(currentLevelIndex);
    }

    /**
     * Advances with no bounds check. getCurrentLevel indexes the list directly, so an index past
     * the end throws.
     */
    public void loadNextLevel() {
        this.currentLevelIndex++;
    }

    public void setLevelIndex(int newIndex) { currentLevelIndex = newIndex; }

    public boolean isLastLevel() {
        // With 5 levels, an index of 4 or more counts as the last level.
        return currentLevelIndex >= levels.size()-1;
    }

    public int getLevelsCount() {
        return levels.size();
    }
}
