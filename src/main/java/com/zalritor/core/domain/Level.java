/*
 * Describes one puzzle level: its solution name, a picture resource prefix, and the solution
 * colors plus distractor colors. Pictures are found by name at runtime, using suffix 0 for the
 * base image and index+1 for each solution color. Colors are offered to the player shuffled and
 * mapped back to solution positions.
 */
package com.zalritor.core.domain;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.apache.commons.lang3.StringUtils;

public class Level {

    /**
     * Returned by getColorSolutionIndex for any color not in the solution list, such as an
     * additional color.
     */
    public static final int INVALID_INDEX = -1;

    private String solutionName;

    private String pictureNameRadix;

    private List<Integer> solutionColors = new ArrayList<Integer>();

    private List<Integer> additionalColors = new ArrayList<Integer>();

    public String getSolutionName() {
        return solutionName;
    }

    public void setSolutionName(String solutionName) {
        this.solutionName = solutionName;
    }

    public String getPictureNameRadix() {
        return pictureNameRadix;
    }

    public void setPictureNameRadix(String pictureNameRadix) {
        // Android resource names may not start with a digit, so a leading digit gets an
        // underscore. For example, "3 Red-Fox & Co" becomes "_3 Red-Fox & Co" and then, after the
        // replacements below, "_3red_foxco".
        if (!StringUtils.isEmpty(pictureNameRadix)) {
            char firstChar = pictureNameRadix.charAt(0);
            if (firstChar >= '0' && firstChar <= '9') {
                pictureNameRadix = "_" + pictureNameRadix;
            }
        }
        this.pictureNameRadix = pictureNameRadix.replace("&", "").replace(" ", "").replace("-", "_").toLowerCase();
    }

    public List<Integer> getSolutionColors() {
        return solutionColors;
    }

    public void setSolutionColors(List<Integer> solutionColors) {
        this.solutionColors = solutionColors;
    }

    public List<Integer> getAdditionalColors() {
        return additionalColors;
    }

    public void setAdditionalColors(List<Integer> additionalColors) {
        this.additionalColors = additionalColors;
    }

    /**
     * A level is unusable when it lacks a name, a picture prefix or at least one solution color.
     */
    public boolean isEmpty() {
        return StringUtils.isEmpty(solutionName) || StringUtils.isEmpty(pictureNameRadix) || solutionColors.isEmpty();
    }

    public int getBasePictureId(Context context) {
        String pictureName = "@drawable/" + pictureNameRadix + "0";
        int id = context.getResources().getIdentifier(pictureName, "id", context.getPackageName());
        return id;
    }

    public int getPictureId(Context context, int solutionIndex) {
        // Solution index 0 maps to suffix 1, because suffix 0 is the base picture; getIdentifier
        // returns 0 when no resource has the name.
        String pictureName = "@drawable/" + pictureNameRadix + Integer.toString(solutionIndex + 1);
        int id = context.getResources().getIdentifier(pictureName, "id", context.getPackageName());
        return id;
    }

    public List<Integer> getAllColors() {
        List<Integer> colors = new ArrayList<Integer>();
        colors.addAll(solutionColors);
        colors.addAll(additionalColors);

        // A fresh seed means each call returns a new list in a different order, while the stored
        // lists stay as they were.
        long seed = System.nanoTime();
        Collections.shuffle(colors, new Random(seed));

        return colors;
    }

    public int getColorSolutionIndex(Integer color) {
        for (int i = 0; i < solutionColors.size(); i++) {
            // Colors are compared with equals, so boxed values match by value; the first matching
            // position wins.
            if (solutionColors.get(i).equals(color)) {
                return i;
            }
        }
        return Level.INVALID_INDEX;
    }
}
