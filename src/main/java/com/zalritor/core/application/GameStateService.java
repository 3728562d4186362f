/*
 * Tracks the level in play as two lists of colors still on the board, the correct ones and the
 * wrong ones, and applies player moves to them. resetGame loads a level's colors and must come
 * before any move, since selectColor reads the level. Moves spend a life, a reveal or a remove
 * through the perk services. They post events on the bus so screens can react, then hand this
 * object to the persistence service to save. loadNextLevel advances LevelService and reloads the
 * lists from its current level.
 */
package com.zalritor.core.application;

import com.zalritor.core.domain.Level;
import com.zalritor.core.infrastructure.events.LevelChangedEvent;
import com.zalritor.core.infrastructure.events.LevelFinishedEvent;
import com.zalritor.core.infrastructure.events.NoMoreLivesEvent;
import com.zalritor.core.infrastructure.events.RightColorSelectedEvent;
import com.zalritor.core.infrastructure.events.WrongColorSelectedEvent;
import com.zalritor.core.infrastructure.persistence.PersistenceService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GameStateService {
    private EventBus eventBus;
    private Level level;
    private LevelService levelService;
    private LifeService lifeService;
    private PersistenceService persistenceService;
    private RemovesService removesService;
    private RevealsService revealsService;
    private List<Integer> remainingCorrectColors = new ArrayList<Integer>();
    private List<Integer> remainingWrongColors = new ArrayList<Integer>();

    public GameStateService(EventBus eventBus, LevelService levelService, LifeService lifeService,
                            PersistenceService persistenceService, RemovesService removesService,
                            RevealsService revealsService) {
        this.eventBus = eventBus;
        this.levelService = levelService;
        this.lifeService = lifeService;
        this.persistenceService = persistenceService;
        this.removesService = removesService;
        this.revealsService = revealsService;
    }

    public List<Integer> getRemainingCorrectColors() {
        return remainingCorrectColors;
    }

    public List<Integer> getRemainingWrongColors() {
        return remainingWrongColors;
    }

    public void setRemainingCorrectColors(List<Integer> remainingCorrectColors) {
        this.remainingCorrectColors = remainingCorrectColors;
    }

    public void setRemainingWrongColors(List<Integer> remainingWrongColors) {
        this.remainingWrongColors = remainingWrongColors;
    }

    public void resetGame(Level level) {
        this.level = level;
        // Refills the existing list objects instead of replacing them, so lists already returned
        // by the getters see the new level.
        remainingCorrectColors.clear();
        remainingCorrectColors.addAll(level.getSolutionColors());
        remainingWrongColors.clear();
        remainingWrongColors.addAll(level.getAdditionalColors());
    }

    /**
     * A color absent from the solution costs a life. remove(Object) on the Integer drops the first
     * equal entry, not an index, and leaves the list unchanged if the color is already gone.
     * NoMoreLivesEvent follows the wrong-color event, and saving comes last so the stored state
     * includes the move.
     */
    public boolean selectColor(Integer color) {
        boolean result;
        if(level.getColorSolutionIndex(color) == -1) {
            lifeService.remove();
            remainingWrongColors.remove(color);
            eventBus.post(new WrongColorSelectedEvent(color));
            if(!lifeService.hasLives())
                eventBus.post(new NoMoreLivesEvent());
            persistenceService.saveGameState(this);
            result = false;
        }
        else {
            remainingCorrectColors.remove(color);
            eventBus.post(new RightColorSelectedEvent(color));
            checkLevelFinished();
            persistenceService.saveGameState(this);
            result = true;
        }
        return result;
    }

    public void reveal() {
        revealsService.remove();
        // Only correct colors are drawn here, so the selectColor call takes the right-color branch
        // and may finish the level.
        Integer color = getRandomColor(remainingCorrectColors);
        selectColor(color);
    }

    public Integer getRandomColor(List<Integer> colorsList) {
        // The list must be non-empty, since Random.nextInt(0) throws IllegalArgumentException.
        Random rn = new Random();
        int index = rn.nextInt(colorsList.size());
        return colorsList.get(index);
    }

    public void remove() {
        removesService.remove();
        // Unlike a wrong selection, removing a wrong color costs no life, yet it posts the same
        // WrongColorSelectedEvent.
        Integer color = getRandomColor(remainingWrongColors);
        remainingWrongColors.remove(color);
        eventBus.post(new WrongColorSelectedEvent(color));
        persistenceService.saveGameState(this);
    }

    public int getWrongColorsCount() {
        return remainingWrongColors.size();
    }

    public void checkLevelFinished() {
        if(remainingCorrectColors.size() == 0) {
            boolean shouldShowPlusLife = false;
            // Every twelfth level grants a life: index 11 gives (11+1) % 12 == 0, as do 23 and 35.
            // The added life posts its own LivesChangedEvent before LevelFinishedEvent.
            if((levelService.getLevelIndex() + 1) % 12 == 0) {
                lifeService.add();
                shouldShowPlusLife = true;
            }
            eventBus.post(new LevelFinishedEvent(level, shouldShowPlusLife));
        }
    }

    public void loadNextLevel() {
        levelService.loadNextLevel();
        resetGame(levelService.getCurrentLevel());
        eventBus.post(new LevelChangedEvent());
        persistenceService.saveGameState(this);
    }
}
