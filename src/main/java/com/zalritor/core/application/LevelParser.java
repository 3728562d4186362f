/*
 * Loads the level list from a levels.txt asset chosen by locale and parses it into Level objects.
 * The file is a series of blocks separated by blank lines. Each block is made of key=value lines
 * for the solution name, picture name radix, solution colors and additional colors, and other
 * lines are ignored. Color values are comma-separated hex codes, and a block for which
 * Level.isEmpty is true adds no level.
 */
package com.zalritor.core.application;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.util.Log;

import com.zalritor.core.domain.Level;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class LevelParser {
    private static String LEVEL_PREFIX = "level";
    private static String COLORS_PREFIX = "colors";
    private static String OTHER_COLORS_PREFIX = "other_colors";
    private static String PICTURE_PREFIX = "picname";

    public List<Level> getLevels(Context context, Locale locale) throws IOException {
        try (InputStream inputStream = getInputStream(context, locale)) {
            return parseLevels(inputStream);
        }
    }

    /**
     * Tries the language-country folder, then the language folder, then en. For Locale pt_BR that
     * means pt-BR/levels.txt, then pt/levels.txt. If en/levels.txt is also missing, its
     * IOException reaches the caller.
     */
    private InputStream getInputStream(Context context, Locale locale) throws IOException {
        AssetManager assetManager = context.getAssets();
        String languageString = locale.getLanguage();
        String countryString = locale.getCountry();
        InputStream inputStream;
        try {
            inputStream = assetManager.open(languageString + "-" + countryString + "/levels.txt");
        }
        catch(IOException e) {
            try {
                inputStream = assetManager.open(languageString + "/levels.txt");
            }
            catch(IOException e1) {
                inputStream = assetManager.open("en/levels.txt");
            }
        }
        return inputStream;
    }

    private List<Level> parseLevels(InputStream inputStream) throws IOException {
        List<Level> levelList = new ArrayList<Level>();
        Level currentLevel = new Level();
        // The stream is read with the platform charset; getLevels closes it.
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        String line = reader.readLine();
        // Several blank lines in a row only create empty levels, which checkAndAddLevel discards.
        while(line != null) {
            if(StringUtils.isBlank(line)) {
                checkAndAddLevel(currentLevel, levelList);
                currentLevel = new Level();
            }
            else {
                parseLine(line, currentLevel);
            }
            line = reader.readLine();
        }
        // Adds the final block when the file does not end with a blank line.
        checkAndAddLevel(currentLevel, levelList);
        return levelList;
    }

    private void parseLine(String line, Level currentLevel) {
        // Each key line needs an = sign, because split("=")[1] throws
        // ArrayIndexOutOfBoundsException without one, and any text after a second = is dropped.
        // other_colors does not start with colors, so the two color branches never overlap.
        if(line.startsWith(LEVEL_PREFIX)) {
            currentLevel.setSolutionName(line.split("=")[1]);
        }
        else if(line.startsWith(PICTURE_PREFIX)) {
            currentLevel.setPictureNameRadix(line.split("=")[1]);
        }
        else if(line.startsWith(COLORS_PREFIX)) {
            List<Integer> colors = parseColorString(line.split("=")[1]);
            currentLevel.getSolutionColors().addAll(colors);
        }
        else if(line.startsWith(OTHER_COLORS_PREFIX)) {
            List<Integer> colors = parseColorString(line.split("=")[1]);
            currentLevel.getAdditionalColors().addAll(colors);
        }
    }

    private List<Integer> parseColorString(String allColorsString) {
        List<Integer> colors = new ArrayList<Integer>();
        // Example: "0xFF0000, 0x00ff00" loses its spaces and splits into 0xFF0000 and 0x00ff00.
        // Each becomes #RRGGBB for Color.parseColor, giving two colors. An entry that parseColor
        // rejects with IllegalArgumentException is logged and skipped, so the result can be
        // shorter than the input.
        String[] colorsStringList = allColorsString.replace(" ", "").split(",");
        for(String s : colorsStringList) {
            String colorString = s.replace("0x", "#").replace("0X", "#");
            try {
                int color = Color.parseColor(colorString);
                colors.add(color);
            }
            catch(IllegalArgumentException e) {
                Log.e("Unable to parse color", colorString);
            }
        }
        return colors;
    }

    private void checkAndAddLevel(Level currentLevel, List<Level> levelList) {
        if(currentLevel != null && !currentLevel.isEmpty()) {
            levelList.add(currentLevel);
        }
    }
}
