/*
 * Checks game rules through the app's services: level parsing, picture-name cleanup, the timeout a
 * lost life starts at each level, restoring a saved game, lives won by solving levels and the
 * rating prompt. Services come from BeanProvider, so changes to lives or the level index land on
 * the instances a test reads back. Tests that count lives first drain them with add(-get()).
 */
package com.zalritor.core;

import android.content.Context;
import android.graphics.Color;

import com.zalritor.colors1.AppTest;
import com.zalritor.colors1.infrastructure.BeanProvider;
import com.zalritor.core.application.GameStateService;
import com.zalritor.core.application.LevelParser;
import com.zalritor.core.application.LifeService;
import com.zalritor.core.domain.Level;
import com.zalritor.core.infrastructure.advertising.AdManager;
import com.zalritor.core.infrastructure.persistence.GameMemento;
import com.zalritor.core.infrastructure.persistence.PersistenceService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules that the game's jobs rest on. */
public class GameRulesTest extends AppTest {

    @SuppressWarnings("unchecked")
    private static List<Level> parse(String text) throws Exception {
        // parseLevels is private, so it is called by reflection to feed level text from a string;
        // an exception it throws arrives wrapped in an InvocationTargetException.
        Method parse = LevelParser.class.getDeclaredMethod("parseLevels", InputStream.class);
        parse.setAccessible(true);
        return (List<Level>) parse.invoke(new LevelParser(), new ByteArrayInputStream(text.getBytes("UTF-8")));
    }

    @Test
    public void levelsFallBackToEnglishForAnotherLocale() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(3, new LevelParser().getLevels(context, Locale.GERMANY).size());
        assertEquals("Meadow", new LevelParser().getLevels(context, new Locale("en", "ZA")).get(1).getSolutionName());
    }

    @Test
    public void parserMergesColourLinesSkipsBadColoursAndLeavesOutIncompleteBlocks() throws Exception {
        // Of four blank-line-separated blocks, the second lacks picname and the third lacks
        // colors, so only the first and fourth must survive. The fourth writes its prefix as 0X
        // and has no trailing newline, and the first splits its colours over two lines with one
        // entry unparseable.
        List<Level> levels = parse("level=One\npicname=3D Cars-X\ncolors=0xFF0000, nope\ncolors=0x00FF00\nother_colors=0x0000FF\n\n"
                + "level=No picture\ncolors=0xFF0000\n\n\nlevel=No colours\npicname=x\n\nlevel=Two\npicname=y\ncolors=0X0000FF");

        assertEquals(2, levels.size());
        // Color.RED and GREEN are opaque, so 0xFF0000 and 0x00FF00 only match if parsing adds full
        // alpha.
        assertEquals(Arrays.asList(Color.RED, Color.GREEN), levels.get(0).getSolutionColors());
        assertEquals(Arrays.asList(Color.BLUE), levels.get(0).getAdditionalColors());
        // '3D Cars-X' gives '_3dcars_x': lowercased, space dropped, hyphen made an underscore,
        // plus a leading underscore that 'Salt & Pepper-Mill' below does not get.
        assertEquals("_3dcars_x", levels.get(0).getPictureNameRadix());
        assertEquals("Two", levels.get(1).getSolutionName());
    }

    @Test
    public void pictureNameDropsAmpersandsAndSpacesAndLowercases() {
        Level level = new Level();
        level.setPictureNameRadix("Salt & Pepper-Mill");
        assertEquals("saltpepper_mill", level.getPictureNameRadix());
    }

    @Test
    public void lifeTimeoutGrowsWithTheLevel() {
        LifeService lives = BeanProvider.lifeService();
        lives.add(-lives.get());
        // One-based level and expected seconds on both sides of each step, such as 10 s at level 9
        // but 20 s at 10.
        int[][] levelAndSeconds = {{1, 10}, {9, 10}, {10, 20}, {29, 30}, {30, 60}, {55, 180}, {65, 240},
                {99, 600}, {100, 900}, {149, 1200}, {199, 1500}, {200, 1800}};
        for (int[] pair : levelAndSeconds) {
            BeanProvider.levelService().setLevelIndex(pair[0] - 1);
            lives.add();
            // Add then remove leaves the count at zero but must start a timeout sized for this
            // level.
            lives.remove();
            assertEquals("level " + pair[0], pair[1], lives.getRemainingSeconds());
        }
    }

    @Test
    public void restoredGameRestartsATimeoutStillRunningAndGivesALifeForOneThatRanOut() {
        PersistenceService persistence = BeanProvider.persistenceService();
        GameStateService game = BeanProvider.gameStateService();
        LifeService lives = BeanProvider.lifeService();
        lives.add(-lives.get());
        GameMemento memento = new GameMemento();
        memento.setLevel(1);
        memento.setRemainingCorrectColors(Arrays.asList(7));
        // Set 90.9 s ahead, so the restored timeout may read 90 or, once time has passed, 89.
        memento.setExpirationTime(new Date(System.currentTimeMillis() + 90900));
        store(memento);

        persistence.restoreGameState(game);
        assertTrue(lives.getRemainingSeconds() >= 89 && lives.getRemainingSeconds() <= 90);
        assertEquals(1, BeanProvider.levelService().getLevelIndex());
        assertEquals(Arrays.asList(7), game.getRemainingCorrectColors());
        assertEquals(0, lives.get());

        // Expired a second ago, the stored timeout must give one life back, and a second restore
        // of the same state must not give it again.
        memento.setExpirationTime(new Date(System.currentTimeMillis() - 1000));
        store(memento);
        persistence.restoreGameState(game);
        assertEquals(1, lives.get());
        persistence.restoreGameState(game);
        assertEquals(1, lives.get());
    }

    /**
     * Writes straight into the app's private preferences file under PERSIST_STATE; commit writes
     * synchronously, so the restore that follows sees it.
     */
    private static void store(GameMemento memento) {
        RuntimeEnvironment.getApplication().getSharedPreferences("com.zalritor.colors1", 0).edit()
                .putString("PERSIST_STATE", memento.getSerializedForm()).commit();
    }

    @Test
    public void mementoSurvivesItsSerializedForm() {
        GameMemento memento = new GameMemento();
        memento.setLevel(4);
        memento.setExpirationTime(new Date(123456789000L));
        memento.setRemainingCorrectColors(Arrays.asList(1, -2));
        memento.setRemainingWrongColors(Arrays.asList(3));

        GameMemento back = GameMemento.fromString(memento.getSerializedForm());
        assertEquals(4, back.getLevelIndex());
        assertEquals(memento.getExpirationTime(), back.getExpirationTime());
        assertEquals(Arrays.asList(1, -2), back.getRemainingCorrectColors());
        assertEquals(Arrays.asList(3), back.getRemainingWrongColors());
        assertTrue(back.isValid());
        back.setRemainingCorrectColors(Arrays.<Integer>asList());
        assertEquals(4, GameMemento.fromString(back.getSerializedForm()).getLevelIndex());
    }

    @Test
    public void everyTwelfthSolvedLevelGivesALife() {
        GameStateService game = BeanProvider.gameStateService();
        Level level = BeanProvider.levelService().getCurrentLevel();
        int lives = BeanProvider.lifeService().get();
        // Zero-based indexes 10, 11, 12 and 23 are levels 11, 12, 13 and 24; two lives are
        // expected, matching levels 12 and 24, the multiples of twelve.
        for (int index : new int[]{10, 11, 12, 23}) {
            BeanProvider.levelService().setLevelIndex(index);
            game.resetGame(level);
            for (Integer color : level.getSolutionColors()) {
                game.selectColor(color);
            }
        }
        assertEquals(lives + 2, BeanProvider.lifeService().get());
    }

    @Test
    public void everyFifthOverlayAsksForARatingUntilRatedThenOffersOtherApps() {
        AdManager ads = BeanProvider.adManager();
        int[] answers = new int[10];
        for (int i = 0; i < 5; i++) {
            // 0 means no prompt; the fifth call must give 1, and once the app is rated the tenth
            // gives -1 instead.
            answers[i] = ads.shouldDisplayRating();
        }
        ads.saveUserRatedApp();
        for (int i = 5; i < 10; i++) {
            answers[i] = ads.shouldDisplayRating();
        }
        assertEquals("[0, 0, 0, 0, 1, 0, 0, 0, 0, -1]", Arrays.toString(answers));
    }
}
