/*
 * Holds a snapshot of a game in progress (level index, remaining correct and wrong color lists,
 * and an expiration time) and converts it to and from a JSON string with Gson. The persistence
 * service fills it through the setters and stores the string. Later it parses the string back and
 * checks isValid before using it.
 */
package com.zalritor.core.infrastructure.persistence;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Gson reads and writes the private fields directly, so renaming a field changes its JSON key, and
 * stored strings using the old key leave that field at its default.
 */
public class GameMemento implements Serializable {

    private Date expirationTime;
    private int level;
    private List<Integer> remainingCorrectColors;
    private List<Integer> remainingWrongColors;

    /**
     * Both lists start empty, so a fresh memento reports itself invalid until correct colors are
     * set.
     */
    public GameMemento(){
        this.remainingCorrectColors = new ArrayList<Integer>();
        this.remainingWrongColors = new ArrayList<Integer>();
    }

    public List<Integer> getRemainingWrongColors() {
        return remainingWrongColors;
    }

    public void setRemainingWrongColors(List<Integer> remainingWrongColors) {
        this.remainingWrongColors = remainingWrongColors;
    }

    public List<Integer> getRemainingCorrectColors() {
        return remainingCorrectColors;
    }

    public void setRemainingCorrectColors(List<Integer> remainingCorrectColors) {
        this.remainingCorrectColors = remainingCorrectColors;
    }

    public Date getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(Date expirationTime) {
        this.expirationTime = expirationTime;
    }

    public String getSerializedForm(){
        Gson gson = new Gson();
        String output = gson.toJson(this);
        return output;
    }

    public static GameMemento fromString(String input){
        Gson gson = new Gson();
        GameMemento memento = gson.fromJson(input, GameMemento.class);
        return memento;
    }

    public boolean isValid(){
        // A snapshot with no correct colors left counts as invalid. Restore skips it, and
        // getValidEmptyGameIndex reports only such snapshots.
        return this.remainingCorrectColors.size() != 0;
    }

    public int getLevelIndex(){
        return level;
    }

    public void setLevel(int level){
        this.level = level;
    }
}
