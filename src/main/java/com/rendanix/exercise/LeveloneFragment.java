/*
 * Runs a timed memory game in an Android fragment. A grid shows a shuffled subset of item pictures
 * while a countdown runs, then hides them behind placeholders and asks the player to tap the cell
 * holding one randomly picked target picture. onCreateView builds the picture pool and the first
 * grid, onActivityCreated starts the first countdown, and the timer's onFinish opens the grid for
 * taps. A tap goes through checkanswer, which after a delay either awards points or calls
 * decrementlife to take a life; both paths advance level and build the next grid with a new timer.
 * The round ends through Listener.onLevelDismissed when questions, pool pictures or lives run out,
 * and each score change is passed to Callback.onSubmitScore.
 */
package com.rendanix.exercise;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rendanix.adapter.GridAdapter;
import com.rendanix.gameconstants.AppConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class LeveloneFragment extends Fragment implements AdapterView.OnItemClickListener {

    public GridView grid;
    public GridAdapter adapter;
    public FragmentActivity context;
    public View root;
    public TextView level_textview, score_textview, time, selecttext;
    /**
     * level counts questions, starting at 1, and indexes the cell and column arrays as level - 1;
     * setLevel shows them grouped in fives.
     */
    int score, level;
    /**
     * Index of the target picture, valid for both anslist and list because anslist is a view over
     * the front of list.
     */
    int pos;
    /**
     * Static, so the life count is shared by every instance of this fragment; onCreateView resets
     * it to AppConstants.num_of_lifes.
     */
    static int num_life;
    /**
     * True only between a countdown finishing and the first tap on that grid; checkanswer clears
     * it at once, so later taps are ignored until the next countdown ends.
     */
    boolean gridclickable;
    CountDownTimer question_timer;
    Resources res;
    ImageView img_find;
    private ImageView life_imgview1, life_imgview2, life_imgview3,
            life_imgview4, life_imgview5;
    private Animation animationFadeOut;
    private List<String> numofcells;
    private List<String> numofcolumns;
    private ProgressBar progressBar;
    /**
     * Runs the delayed steps that follow an answer.
     */
    private final Handler handler = new Handler();
    /**
     * list is the picture pool and is shuffled in place for each grid; anslist is a subList view
     * of its first cells; placeholderList caches the question-mark images shown after the
     * countdown.
     */
    List<Integer> list, placeholderList, anslist;
    private Listener mListener = null;
    private LeveloneFragment.Callback mCallback = null;

    public void setCallback(LeveloneFragment.Callback callback) {
        mCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment2, container, false);
        context = getActivity();
        res = getResources();
        score = 0;
        level = 1;
        num_life = AppConstants.num_of_lifes;
        grid = root.findViewById(R.id.grid);
        progressBar = root.findViewById(R.id.time_progress);
        // Matches the timer's duration, because the progress is set to the milliseconds left.
        progressBar.setMax((int) AppConstants.progress_duration);
        animationFadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fadeout);
        time = root.findViewById(R.id.txttime);
        // The pool holds 25 pictures, so no grid can have more than 25 cells; setNextQuestion
        // checks this bound before building a grid.
        list = new ArrayList<Integer>();
        list.add(R.drawable.apple);
        list.add(R.drawable.bag);
        list.add(R.drawable.ball);
        list.add(R.drawable.boot);
        list.add(R.drawable.banana);
        list.add(R.drawable.basket);
        list.add(R.drawable.book);
        list.add(R.drawable.calculator);
        list.add(R.drawable.chager);
        list.add(R.drawable.car);
        list.add(R.drawable.clock);
        list.add(R.drawable.computer);
        list.add(R.drawable.cycle);
        list.add(R.drawable.glass);
        list.add(R.drawable.key);
        list.add(R.drawable.lemon);
        list.add(R.drawable.milk);
        list.add(R.drawable.money);
        list.add(R.drawable.pan);
        list.add(R.drawable.phone);
        list.add(R.drawable.pizza);
        list.add(R.drawable.plan);
        list.add(R.drawable.t_shirt);
        list.add(R.drawable.tree);
        list.add(R.drawable.bike);


        selecttext = root.findViewById(R.id.selectCharacter);
        level_textview = root.findViewById(R.id.leveltextview);
        score_textview = root.findViewById(R.id.score);

        life_imgview1 = root.findViewById(R.id.life_image1);
        life_imgview2 = root.findViewById(R.id.life_image2);
        life_imgview3 = root.findViewById(R.id.life_image3);
        life_imgview4 = root.findViewById(R.id.life_image4);
        life_imgview5 = root.findViewById(R.id.life_image5);

        img_find = root.findViewById(R.id.img_find);
        // Both arrays hold one entry per question, are parsed as integers and are indexed by level
        // - 1, so the round cannot run past numofcells.size() questions.
        numofcells = Arrays.asList(res
                .getStringArray(R.array.numberofcells));
        gridclickable = false;
        numofcolumns = Arrays.asList(res
                .getStringArray(R.array.numberofcolums));
        // With 0 points this only draws the score and level texts and reports the score through
        // the callback.
        updatescore(score);
        setLife();
        // setMyList on the next call replaces this column count with the per-level value.
        grid.setNumColumns(25);
        grid.setScrollContainer(false);

        setMyList(list, getnumberofcells());

        grid.setOnItemClickListener(this);
        return root;
    }

    /**
     * Sets the listener which will be notified when the level is dismissed
     *
     * @param listener listener
     */
    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // The first countdown starts here, and gridclickable stays false so taps during the
        // memorising phase do nothing.
        initialiseTimer();
        gridclickable = false;
        question_timer.start();
    }

    /**
     * Shows num_life dark faces followed by grey ones, e.g. 3 gives three dark and two grey; any
     * value outside 1 to 5 leaves the icons unchanged.
     */
    public void setLife() {
        if (num_life == 5) {
            life_imgview1.setImageResource(R.drawable.ic_tag_faces_black_24dp);
            life_imgview2.setImageResource(R.drawable.ic_tag_faces_black_24dp);
            life_imgview3.setImageResource(R.drawable.ic_tag_faces_black_24dp);
            life_imgview4.setImageResource(R.drawable.ic_tag_faces_black_24dp);
            life_imgview5.setImageResource(R.drawable.ic_tag_faces_black_24dp);
        } else if (num_life == 4) {
            life_imgview1.setImageResource(R.drawable.ic_tag_faces_black_24dp);
            life_imgview2.setImageResource(R.drawable.ic_tag_faces_black_24dp);
            life_imgview3.setImageResource(R.drawable.ic_tag_faces_black_24dp);
            life_imgview4.setImageResource(R.drawable.ic_tag_faces_black_24dp);
            life_imgview5.setImageResource(R.drawable.ic_tag_faces_grey_24dp);
        } else if (num_life == 3) {
            life_imgview1.setImageResource(R.drawable.ic_tag_faces_black_24dp);
            life_imgview2.setImageResource(R.drawable.ic_tag_faces_black_24dp);
            life_imgview3.setImageResource(R.drawable.ic_tag_faces_black_24dp);
            life_imgview4.setImageResource(R.drawable.ic_tag_faces_grey_24dp);
            life_imgview5.setImageResource(R.drawable.ic_tag_faces_grey_24dp);
        } else if (num_life == 2) {
            life_imgview1.setImageResource(R.drawable.ic_tag_faces_black_24dp);
            life_imgview2.setImageResource(R.drawable.ic_tag_faces_black_24dp);
            life_imgview3.setImageResource(R.drawable.ic_tag_faces_grey_24dp);
            life_imgview4.setImageResource(R.drawable.ic_tag_faces_grey_24dp);
            life_imgview5.setImageResource(R.drawable.ic_tag_faces_grey_24dp);
        } else if (num_life == 1) {
            life_imgview1.setImageResource(R.drawable.ic_tag_faces_black_24dp);
            life_imgview2.setImageResource(R.drawable.ic_tag_faces_grey_24dp);
            life_imgview3.setImageResource(R.drawable.ic_tag_faces_grey_24dp);
            life_imgview4.setImageResource(R.drawable.ic_tag_faces_grey_24dp);
            life_imgview5.setImageResource(R.drawable.ic_tag_faces_grey_24dp);
        }


    }

    /**
     * Builds a fresh countdown of AppConstants.progress_duration ticking every
     * AppConstants.progress_tick; it does not cancel an older timer, so the answer steps cancel
     * the previous one before the next is built.
     */
    private void initialiseTimer() {
        // timer
        if (question_timer != null) {
            question_timer = null;

        }
        question_timer = new CountDownTimer(AppConstants.progress_duration, AppConstants.progress_tick) {

            public void onTick(long millisUntilFinished) {
                time.setVisibility(View.VISIBLE);
                // Shows whole seconds rounded up, e.g. 2500 ms left gives 2500 / 1000 + 1 = 3,
                // shown as "03".
                time.setText(String.format("%02d", (millisUntilFinished / 1000) + 1));
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress((int) millisUntilFinished);
                selecttext.setVisibility(View.INVISIBLE);
                img_find.setVisibility(View.INVISIBLE);


            }

            // Ends the memorising phase: the real pictures are swapped for placeholders, a target
            // is drawn from the current grid, and taps start being accepted.
            public void onFinish() {

                gridclickable = true;
                grid.setAdapter(new GridAdapter(context, getTempList()));
                selecttext.setText(context.getString(R.string.select));
                // pos ranges from 0 to anslist.size() - 1, and list.get(pos) is the same picture
                // as anslist.get(pos) because anslist is backed by list.
                pos = generateRandom(anslist.size());
                img_find.setImageResource(list.get(pos));
                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }

                time.setVisibility(View.GONE);
                selecttext.setVisibility(View.VISIBLE);
                img_find.setVisibility(View.VISIBLE);
                fadeText(selecttext);


            }
        };

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position,
                            long id) {
        if (SettingsPreferences.getSoundEnableDisable(getActivity())) {
            backSoundonclick(getActivity());
        }

        checkanswer(position, view);
    }

    /**
     * Each call creates its own player and releases it when playback completes; if creation or
     * playback throws, the stack trace is printed and no sound plays.
     */
    public void backSoundonclick(Context mContext) {

        int resourceId = R.raw.click;
        try {
            MediaPlayer mediaplayer = MediaPlayer.create(mContext, resourceId);
            mediaplayer.setOnCompletionListener(MediaPlayer::release);
            mediaplayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkanswer(int position, View view) {

        if (isgridviewClickable()) {
            gridclickable = false;
            // Compares drawables by constant state, so the target and the tapped cell's hidden
            // picture match when they come from the same resource.
            if (img_find.getDrawable().getConstantState()
                    .equals(getResources()
                            .getDrawable(anslist.get(position)).getConstantState())) {

                // Reveals the tapped cell's real picture on a green background.
                ImageView imageView = view.findViewById(R.id.textView1);
                imageView.setImageResource(anslist.get(position));
                imageView.setBackgroundColor(Color.GREEN);
                SettingsPreferences.AddRightAns(context);
                if (SettingsPreferences.getSoundEnableDisable(getActivity())) {
                    setrightAnssound(context);

                }
                // After one second the level and score move on, and the old timer is cancelled
                // before setNextQuestion builds a new one. Once level passes the number of entries
                // in numofcells the round ends instead; e.g. with 10 entries, answering question
                // 10 makes level 11 and calls onLevelDismissed.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        grid.setVisibility(View.VISIBLE);
                        level++;
                        updatescore(10);
                        question_timer.cancel();
                        if (level <= numofcells.size()) {
                            setNextQuestion(getnumberofcells());
                        } else {
                            mListener.onLevelDismissed(level, score);

                        }
                    }
                }, 1000);

            } else {

                if (SettingsPreferences.getVibration(context)) {
                    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(100);
                }
                if (SettingsPreferences.getSoundEnableDisable(getActivity())) {
                    setwrongAnssound(context);
                }
                // Reveals the wrong pick on red.
                ImageView imageView = view.findViewById(R.id.textView1);
                imageView.setImageResource(anslist.get(position));
                imageView.setBackgroundColor(Color.RED);
                // The correct cell is looked up by child index pos and shown with its real picture
                // on green, so the player sees where the target was.
                View v = grid.getChildAt(pos);
                ImageView right_img = v.findViewById(R.id.textView1);
                right_img.setImageResource(list.get(pos));
                right_img.setBackgroundColor(Color.GREEN);

                // Waits two seconds, while both revealed cells stay on screen, before
                // decrementlife moves on.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        decrementlife();
                    }
                }, 2000);

            }
        }

    }

    /**
     * Same pattern as backSoundonclick, with the right-answer sound; being static, it needs only a
     * context.
     */
    public static void setrightAnssound(Context mContext) {

        int resourceId = R.raw.right;
        try {
            MediaPlayer mediaplayer = MediaPlayer.create(mContext, resourceId);
            mediaplayer.setOnCompletionListener(MediaPlayer::release);
            mediaplayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as backSoundonclick, with the wrong-answer sound.
     */
    public static void setwrongAnssound(Context mContext) {

        int resourceId = R.raw.wrong;
        try {
            MediaPlayer mediaplayer = MediaPlayer.create(mContext, resourceId);
            mediaplayer.setOnCompletionListener(MediaPlayer::release);
            mediaplayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds points to score, so updatescore(0) only redraws; each call also goes through setLevel,
     * which reports the new score.
     */
    private void updatescore(int points) {
        score += points;
        score_textview.setText(res.getString(R.string.score, score));

        setLevel();
    }

    private void setLevel() {
        try {
            // Five questions make one shown level, e.g. level 7 gives (6 / 5) + 1 = 2.
            int lev = ((level - 1) / 5) + 1;
            level_textview.setText(res.getString(R.string.level, lev));
            // Any exception from building the text or from the callback is caught and ignored, so
            // the game carries on either way.
            mCallback.onSubmitScore(score);
        } catch (Exception e) {

        }


    }

    /**
     * i is the cell count for the new level; if it exceeds the 25-picture pool, the round ends
     * rather than building a grid.
     */
    private void setNextQuestion(int i) {
        if (i > list.size()) {
            mListener.onLevelDismissed(level, score);

        } else {
            setMyList(list, i);
            initialiseTimer();
            question_timer.start();
        }
    }

    /**
     * Returns one question-mark image per cell of the current level, rebuilt only when the cell
     * count changes, so questions of equal size reuse the same list object.
     */
    protected List getTempList() {
        if (placeholderList == null || placeholderList.size() != getnumberofcells()) {
            placeholderList = new ArrayList<>();
            for (int i = 0; i < getnumberofcells(); i++) {
                placeholderList.add(R.drawable.ic_help_black_24dp);

            }
        }
        return placeholderList;
    }

    /**
     * Returns a value from 0 to size - 1; size must be positive or nextInt throws.
     */
    public int generateRandom(int size) {
        Random r = new Random();
        return r.nextInt(size);
    }

    private void setMyList(List<Integer> items, int size) {
        // Clears the previous target so nothing shows during the new countdown.
        selecttext.setText("");
        img_find.setImageDrawable(null);
        // Shuffling reorders the pool itself; the subList taken next is backed by list, so the
        // first size pictures form this grid, and a size above list.size() would throw.
        Collections.shuffle(items);
        this.anslist = items.subList(0, size);
        this.adapter = new GridAdapter(context, anslist);
        grid.setNumColumns(getnumofColums());
        grid.setAdapter(adapter);
    }

    /**
     * Throws if level - 1 is past the end of numofcells; the answer steps check level <=
     * numofcells.size() before calling it.
     */
    int getnumberofcells() {

        return Integer.parseInt(numofcells.get(level - 1));

    }

    int getnumofColums() {
        return Integer.parseInt(numofcolumns.get(level - 1));

    }

    private boolean isgridviewClickable() {

        return gridclickable;

    }

    private void fadeText(TextView text) {
        text.startAnimation(animationFadeOut);
    }

    /**
     * Told that the round is over, whether questions, pool pictures or lives ran out.
     */
    interface Listener {

        /**
         * Called when the level is dismissed
         *
         * @param level level
         * @param score score
         */
        void onLevelDismissed(int level, int score);
    }

    /**
     * Receives the score each time updatescore runs, including the initial zero from onCreateView.
     */
    interface Callback {

        /**
         * Called to submit the current score
         *
         * @param score score
         */
        void onSubmitScore(int score);
    }

    /**
     * A lost life still advances to the next question, with no points added; when no lives remain,
     * the round ends at the current level without advancing.
     */
    private void decrementlife() {
        num_life--;
        if (num_life > 0) {
            setLife();
            gridclickable = false;
            grid.setVisibility(View.VISIBLE);
            selecttext.setVisibility(View.VISIBLE);
            img_find.setVisibility(View.VISIBLE);
            level++;
            updatescore(0);
            question_timer.cancel();
            if (level <= numofcells.size()) {
                setNextQuestion(getnumberofcells());
            } else {
                mListener.onLevelDismissed(level, score);
            }
        } else {
            mListener.onLevelDismissed(level, score);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // question_timer is created in onActivityCreated. Cancelling it, and dropping the pending
        // answer steps that would start the next one, keeps onFinish from touching views after
        // destruction.
        question_timer.cancel();
        handler.removeCallbacksAndMessages(null);
    }


}
