/*
 * Robolectric tests that drive the real activity and its fragments through a game. The paused main
 * looper's clock is moved on by hand to pass the memorising timer and the delays after answers,
 * cells are tapped through the grid, and results are read back from views, shadows and stored
 * preferences. A media-player create listener collects every player, so the tests can check which
 * sounds played and that each player was released. The helpers share the activity field, so start
 * must run before any helper that reads views.
 */
package com.rendanix.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The game's features, run from MainActivity as the program joins its screens. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * This list is filled by the create listener. JUnit makes a new instance for each test, so it
     * starts empty every time.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private MainActivity activity;

    @Before
    public void recordSounds() {
        // Every data source gets empty media info, so the shadow player accepts whatever source
        // the app plays.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    private LeveloneFragment start() {
        // setup runs the activity through create, start and resume, so the level fragment is in
        // the content container by the time findFragmentById looks for it.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return (LeveloneFragment) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
    }

    private static void idle(long millis) {
        // Moves the main looper's clock on and runs every task due in that span, which is how the
        // game's timers and delayed posts fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits out the memorising time, then taps the right cell or the one after it. */
    private static ImageView tap(LeveloneFragment game, boolean right) {
        // Five seconds covers the memorising countdown that starts at 05, after which the grid
        // takes clicks.
        idle(5000);
        // A wrong tap uses the next cell and wraps at the end. With 4 cells and pos 3, (3+1)%4
        // gives 0, so it never hits the right cell while there are at least two cells.
        int position = right ? game.pos : (game.pos + 1) % game.grid.getChildCount();
        View cell = game.grid.getChildAt(position);
        // performItemClick goes through the grid's item-click listener, just as a real tap does.
        game.grid.performItemClick(cell, position, position);
        return cell.findViewById(R.id.textView1);
    }

    private void showResult(int level, int score) {
        activity.onLevelDismissed(level, score);
        // Ten milliseconds lets the fragment replace that was committed in onLevelDismissed run.
        idle(10);
    }

    private static int resId(ImageView view) {
        // Pictures are compared by the drawable resource they were created from.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static int background(ImageView view) {
        // The cast holds only after a tap has given the cell a plain colour background.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean played(int sound) {
        // A raw sound counts as played when any recorded player's data source equals the
        // android.resource URI built from the package name and the resource id.
        DataSource source = DataSource.toDataSource(
                "android.resource://" + activity.getPackageName() + "/" + sound);
        return players.stream().anyMatch(player -> source.equals(player.getDataSource()));
    }

    private void assertPlayersReleased() {
        // Two or more players means more than one sound was made. Each must be in END, the state a
        // player reaches after release.
        assertTrue(players.size() >= 2);
        for (ShadowMediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, player.getState());
        }
    }

    private Vibrator vibrator() {
        return (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Test
    public void startOpensTheGameScreen() {
        LeveloneFragment game = start();
        idle(100);
        assertEquals("Level: 1", text(R.id.leveltextview));
        assertEquals("Score: 0", text(R.id.score));
        for (int id : new int[] {R.id.life_image1, R.id.life_image2, R.id.life_image3,
                R.id.life_image4, R.id.life_image5}) {
            // All five lives start as black faces, and a lost life turns grey, starting from
            // life_image5.
            assertEquals(R.drawable.ic_tag_faces_black_24dp, resId(activity.findViewById(id)));
        }
        assertEquals(4, game.grid.getAdapter().getCount());
        // Before memorising ends, the grid shows the real pictures, in the same order as anslist.
        assertEquals(game.anslist.get(0), game.grid.getAdapter().getItem(0));
        assertEquals("05", text(R.id.txttime));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.time_progress).getVisibility());
    }

    @Test
    public void memorisingEndsWithPlaceholdersAndThePictureToFind() {
        LeveloneFragment game = start();
        idle(5000);
        Adapter cells = game.grid.getAdapter();
        for (int i = 0; i < cells.getCount(); i++) {
            // Once memorising ends, every cell shows the help placeholder instead of its picture.
            assertEquals(R.drawable.ic_help_black_24dp, cells.getItem(i));
        }
        assertEquals(activity.getString(R.string.select), text(R.id.selectCharacter));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.selectCharacter).getVisibility());
        ImageView find = activity.findViewById(R.id.img_find);
        assertEquals(View.VISIBLE, find.getVisibility());
        // The picture to find is the anslist entry at pos, which is the cell a right tap must hit.
        assertEquals((int) game.anslist.get(game.pos), resId(find));
        assertTrue(game.gridclickable);
    }

    @Test
    public void rightTapScoresAndMovesOn() {
        LeveloneFragment game = start();
        ImageView cell = tap(game, true);
        assertEquals((int) game.anslist.get(game.pos), resId(cell));
        assertEquals(Color.GREEN, background(cell));
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("right_ans", 0));
        assertTrue(played(R.raw.right));
        // After one second the next question loads: the score is up 10, the level is 2, and the
        // grid shows pictures again rather than placeholders.
        idle(1000);
        assertEquals("Score: 10", text(R.id.score));
        assertEquals(2, game.level);
        assertNotEquals(R.drawable.ic_help_black_24dp, game.grid.getAdapter().getItem(0));
        assertPlayersReleased();
    }

    @Test
    public void wrongTapShowsBothCellsVibratesAndCostsALife() {
        LeveloneFragment game = start();
        ImageView cell = tap(game, false);
        assertEquals(Color.RED, background(cell));
        // A wrong tap marks the tapped cell red and also reveals the right cell in green.
        assertEquals(Color.GREEN, background(game.grid.getChildAt(game.pos).findViewById(R.id.textView1)));
        assertEquals(100, shadowOf(vibrator()).getMilliseconds());
        // Two seconds covers the longer wait after a wrong answer. The level still moves on, the
        // score stays 0, and only the last life turns grey.
        idle(2000);
        assertEquals(R.drawable.ic_tag_faces_grey_24dp, resId(activity.findViewById(R.id.life_image5)));
        assertEquals(R.drawable.ic_tag_faces_black_24dp, resId(activity.findViewById(R.id.life_image4)));
        assertEquals("Score: 0", text(R.id.score));
        assertEquals(2, game.level);
        assertPlayersReleased();
    }

    @Test
    public void lastQuestionBringsTheResultScreen() {
        LeveloneFragment game = start();
        // Twenty-five right answers at 10 points each make 250. The result shows Stage 6, so the
        // stage is not the question count.
        for (int question = 1; question <= 25; question++) {
            tap(game, true);
            idle(1000);
        }
        assertEquals("Stage: 6", text(R.id.result_level_text));
        assertEquals("Score: 250", text(R.id.result_score_text));
        assertEquals(R.drawable.ic_expressions_green, resId(activity.findViewById(R.id.result_dia_img)));
        assertTrue(played(R.raw.snd_result));
    }

    @Test
    public void wrongTapBeforeTheLastQuestionStillPlaysIt() {
        LeveloneFragment game = start();
        // Twenty-three right answers, then a wrong one on question 24. The level still reaches 25,
        // so a wrong answer does not skip the final question.
        for (int question = 1; question < 24; question++) {
            tap(game, true);
            idle(1000);
        }
        tap(game, false);
        idle(2000);
        assertEquals(25, game.level);
        assertNotEquals(R.drawable.ic_help_black_24dp, game.grid.getAdapter().getItem(0));
    }

    @Test
    public void fifthLostLifeEndsTheGame() {
        LeveloneFragment game = start();
        // Four wrong taps use up lives 5 to 2 while life 1 stays black. The fifth wrong tap ends
        // the game with a score of 0 and the red face.
        for (int life = 5; life > 1; life--) {
            tap(game, false);
            idle(2000);
        }
        assertEquals(R.drawable.ic_tag_faces_black_24dp, resId(activity.findViewById(R.id.life_image1)));
        tap(game, false);
        idle(2000);
        assertEquals("Stage: 1", text(R.id.result_level_text));
        assertEquals("Score: 0", text(R.id.result_score_text));
        assertEquals(R.drawable.ic_expressions_red, resId(activity.findViewById(R.id.result_dia_img)));
    }

    @Test
    public void resultFaceFollowsTheScoreBand() {
        start();
        // Each pair holds a score and the face expected at a band edge: red below 50, blue from 50
        // to 149, green from 150 up.
        int[][] bands = {{49, R.drawable.ic_expressions_red}, {50, R.drawable.ic_expressions_blue},
                {149, R.drawable.ic_expressions_blue}, {150, R.drawable.ic_expressions_green}};
        for (int[] band : bands) {
            showResult(6, band[0]);
            // A level of 6 shows Stage 2 whatever the score, so the stage comes from the level
            // alone.
            assertEquals("Stage: 2", text(R.id.result_level_text));
            assertEquals(band[1], resId(activity.findViewById(R.id.result_dia_img)));
        }
    }

    @Test
    public void menuKeepsTheBestScoreAndStartsANewGame() {
        start();
        showResult(12, 60);
        // The menu button submits the score and starts MainActivity again. In the second round,
        // the lower score of 20 leaves the stored 60 in place.
        activity.findViewById(R.id.resultmenubutton).performClick();
        assertEquals(60, PreferenceManager.getDefaultSharedPreferences(activity).getInt("best_score", 0));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        showResult(1, 20);
        activity.findViewById(R.id.resultmenubutton).performClick();
        assertEquals(60, PreferenceManager.getDefaultSharedPreferences(activity).getInt("best_score", 0));
    }

    @Test
    public void exitFinishesTheActivity() {
        start();
        showResult(3, 20);
        activity.findViewById(R.id.exit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void soundAndVibrationSetOffStayOff() {
        // commit writes synchronously, so both settings are stored before start creates the
        // activity that reads them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("sound", false).putBoolean("vibration", false).commit();
        LeveloneFragment game = start();
        tap(game, false);
        idle(2000);
        assertEquals(0, shadowOf(vibrator()).getMilliseconds());
        // With sound off no media player is ever created, and with vibration off the vibrator
        // records no duration.
        assertTrue(players.isEmpty());
    }
}
