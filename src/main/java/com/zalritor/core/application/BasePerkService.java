/*
 * Keeps one persisted integer counter per subclass, stored under the subclass's key in a private
 * SharedPreferences file named after the app package, so lives, removes and reveals share one
 * file. The value is read once in the constructor. Every later change writes it with commit and
 * then calls the subclass's announceChange.
 */
package com.zalritor.core.application;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class BasePerkService {
    protected int value;
    protected Context context;
    protected String PREFERENCES_DESCRIPTOR;
    protected int STARTING_VALUE;

    public BasePerkService(Context context, String PREFERENCES_DESCRIPTOR, int STARTING_VALUE) {
        this.context = context;
        this.PREFERENCES_DESCRIPTOR = PREFERENCES_DESCRIPTOR;
        this.STARTING_VALUE = STARTING_VALUE;
        // This runs inside the super constructor, before subclass fields such as the event bus are
        // set. It posts nothing, so no announcement is attempted yet.
        restoreState();
    }

    protected abstract void announceChange();

    public int get() {
        return value;
    }

    public void remove() {
        this.value--;
        saveState();
        announceChange();
    }

    public void add() {
        this.value++;
        saveState();
        announceChange();
    }

    public void add(int count) {
        this.value = value + count;
        saveState();
        announceChange();
    }

    private void saveState() {
        SharedPreferences preferences = getSharedPreferences();
        preferences.edit().putInt(PREFERENCES_DESCRIPTOR, value).commit();
    }

    private void restoreState() {
        SharedPreferences preferences = getSharedPreferences();
        value = preferences.getInt(PREFERENCES_DESCRIPTOR, STARTING_VALUE);
    }

    private SharedPreferences getSharedPreferences() {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }
}
