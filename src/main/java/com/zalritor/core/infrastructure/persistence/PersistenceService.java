/*
 * Saves game and timer state to the app's shared preferences as one JSON string under a single
 * key, and restores it later. Restoring parses that string and, for a memento that still has
 * correct colors, resumes the life timer, resets the game to the stored level and puts back the
 * remaining colors. getValidEmptyGameIndex reads the same entry for the opposite case, and clear
 * removes it.
 */
package com.zalritor.core.infrastructure.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalritor.core.application.GameStateService;
import com.zalritor.core.application.LevelService;
import com.zalritor.core.application.LifeService;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class PersistenceService {

    private Context context;
    private LevelService levelService;
    private LifeService lifeService;
    private static final String PREFERENCES_KEY = "PERSIST_STATE";

    public PersistenceService(Context applicationContext, LevelService levelService, LifeService lifeService) {
        this.context = applicationContext;
        this.levelService = levelService;
        this.lifeService = lifeService;
    }

    public void saveGameState(GameStateService gameStateService) {
        GameMemento memento = createMemento(gameStateService);
        persistMemento(memento);
    }

    private GameMemento createMemento(GameStateService gameStateService) {
        GameMemento memento = new GameMemento();
        int remainingSeconds = this.lifeService.getRemainingSeconds();
        Date expirationTime = new Date();
        // An absolute deadline is stored instead of the remaining seconds, so time spent away
        // still counts: 30 seconds left at save gives now plus 30000 ms.
        expirationTime.setTime(expirationTime.getTime() + ((remainingSeconds * 1000))); //calc expiration time
        memento.setExpirationTime(expirationTime);
        memento.setRemainingCorrectColors(gameStateService.getRemainingCorrectColors());
        memento.setRemainingWrongColors(gameStateService.getRemainingWrongColors());
        memento.setLevel(levelService.getLevelIndex());
        return memento;
    }

    private void persistMemento(GameMemento mementoObject) {

        String mementoString = mementoObject.getSerializedForm();

        // Every method here uses the same package-named file and key.
        SharedPreferences preferences = this.context.getSharedPreferences(this.context.getPackageName(), Context.MODE_PRIVATE);
        // commit writes synchronously before returning, unlike apply.
        preferences.edit().putString(PREFERENCES_KEY, mementoString).commit();
    }

    public void restoreGameState(GameStateService gameStateService){
        SharedPreferences preferences = this.context.getSharedPreferences(this.context.getPackageName(), Context.MODE_PRIVATE);
        String mementoString = preferences.getString(PREFERENCES_KEY, "");
        if (!StringUtils.isEmpty(mementoString)){
            try {
                GameMemento memento = GameMemento.fromString(mementoString);
                if (memento.isValid()){
                    applyMemento(memento, gameStateService);
                }
            } catch (Exception e) {
                ;
            }
        }
    }

    private void applyMemento(GameMemento memento, GameStateService gameStateService) {

        Date now = new Date();
        // Saved with 30 seconds left and restored 10 seconds later, this gives 20000 ms, so the
        // timer restarts at 20 seconds.
        long remainingMillis = memento.getExpirationTime().getTime() - now.getTime();
        if (remainingMillis > 0){
            this.lifeService.startTimer((int) (remainingMillis / 1000));
        } else if (!this.lifeService.hasLives()) {
            this.lifeService.add();
        }

        //first set the new level index, then reset the gameStateService and then set the remaining colors
        levelService.setLevelIndex(memento.getLevelIndex());
        gameStateService.resetGame(levelService.getCurrentLevel());
        gameStateService.setRemainingCorrectColors(memento.getRemainingCorrectColors());
        gameStateService.setRemainingWrongColors(memento.getRemainingWrongColors());
    }

    /**
     * Returns the stored level index only for a memento with no correct colors left, and -1 when
     * there is no entry, parsing fails or colors remain.
     */
    public int getValidEmptyGameIndex(){
        SharedPreferences preferences = this.context.getSharedPreferences(this.context.getPackageName(), Context.MODE_PRIVATE);
        String mementoString = preferences.getString(PREFERENCES_KEY, "");
        int ret = -1;
        if (!StringUtils.isEmpty(mementoString)){
            try {
                GameMemento memento = GameMemento.fromString(mementoString);
                if (!memento.isValid()){
                    ret = memento.getLevelIndex();
                }
            } catch (Exception e) {
                ;
            }
        }
        return ret;
    }

    /**
     * Removes only this key; other entries in the same preferences file stay.
     */
    public void clear(){
        SharedPreferences preferences = this.context.getSharedPreferences(this.context.getPackageName(), Context.MODE_PRIVATE);
        preferences.edit().remove(PREFERENCES_KEY).commit();
    }
}
