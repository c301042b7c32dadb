/*
 * Hosts the game. On creation it puts a level fragment in the content area and registers itself
 * for that fragment's events. When the level reports that it is over, it swaps in a result
 * fragment that carries the level and score as arguments. Scores submitted from either screen go
 * to the stored preferences, which keep only the highest.
 */
package com.rendanix.exercise;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.rendanix.gameconstants.AppConstants;

/**
 * The program's start: shows the game screen, then the result screen when the level ends.
 */
public class MainActivity extends FragmentActivity implements LeveloneFragment.Listener,
        LeveloneFragment.Callback, WinFragment.Callback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LeveloneFragment fragment = new LeveloneFragment();
        fragment.setListener(this);
        fragment.setCallback(this);
        show(fragment);
    }

    @Override
    public void onLevelDismissed(int level, int score) {
        Bundle args = new Bundle();
        args.putInt(AppConstants.levelkey, level);
        args.putInt(AppConstants.scorekey, score);
        WinFragment fragment = new WinFragment();
        fragment.setArguments(args);
        fragment.setCallback(this);
        show(fragment);
    }

    @Override
    public void onSubmitScore(int score) {
        SettingsPreferences.setBestScore(this, score);
    }

    @Override
    public void onEnteredScore(int score) {
        SettingsPreferences.setBestScore(this, score);
    }

    /**
     * replace removes whichever fragment is shown, so only one screen sits in the content area at
     * a time. commit runs on a later main-loop turn, not at once.
     */
    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment).commit();
    }
}
