/*
 * Shows the end-of-game result screen. It reads level and score from the fragment arguments, fills
 * two labels, picks a red, blue or green face by score band, and may play a result sound. The menu
 * button passes the score to the callback and then relaunches MainActivity. The exit button
 * finishes the host activity.
 */
package com.rendanix.exercise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendanix.gameconstants.AppConstants;

public class WinFragment extends Fragment implements View.OnClickListener {
	private View mView;
	private TextView level_text;
	private TextView score_text;
	Context context;
	int level;
	int score;
	Button menubutton;
	Button exit;
	private ImageView result_img;
	/**
	 * Set through setCallback. onClick calls it without a null check, so it must be set before the
	 * menu button is pressed.
	 */
	private Callback mCallback = null;
	private Listener mListener = null;

	public void setCallback(Callback callback) {
		mCallback = callback;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.resultlayout, container, false);
		context = getActivity();

		Bundle bundle = getArguments();
		// getArguments must not be null, and a missing key reads as 0. Level 7 shows stage (6/5)+1
		// = 2. Level 0 shows (-1/5)+1 = 1, since Java integer division truncates toward zero.
		level = bundle.getInt(AppConstants.levelkey);
		score = bundle.getInt(AppConstants.scorekey);

		menubutton = mView.findViewById(R.id.resultmenubutton);
		exit = mView.findViewById(R.id.exit);
		level_text = mView.findViewById(R.id.result_level_text);
		score_text = mView.findViewById(R.id.result_score_text);

		result_img = mView.findViewById(R.id.result_dia_img);

		menubutton.setOnClickListener(this);
		exit.setOnClickListener(this);
		// five levels make up one displayed stage
		level_text.setText(mView.getResources().getString(R.string.result_level, ((level - 1) / 5) + 1));
		score_text.setText(mView.getResources().getString(R.string.result_score, score));

		// Score bands: 49 gets red, 50 to 149 blue, and 150 and up green.
		if (score < 50) {

			result_img.setImageResource(R.drawable.ic_expressions_red);
		} else if (score >= 50 && score < 150) {

			result_img.setImageResource(R.drawable.ic_expressions_blue);
		}

		else if (score >= 150) {

			result_img.setImageResource(R.drawable.ic_expressions_green);
		}

		int[] clickableIds = { R.id.resultmenubutton, R.id.exit };

		for (int clickableId : clickableIds) {
			mView.findViewById(clickableId).setOnClickListener(this);
		}
		// The stored sound setting is checked each time the view is created.
		if (SettingsPreferences.getSoundEnableDisable(getActivity())) {
			// play the sound
			playResultSound(getActivity());
		}
		return mView;
	}

	public static void playResultSound(Context mContext) {

		int sound = R.raw.snd_result;
		try {

			// create returns a player that is already prepared, so start can follow at once. The
			// completion listener releases it after playback.
			MediaPlayer mediaplayer = MediaPlayer.create(mContext, sound);
			mediaplayer.setOnCompletionListener(MediaPlayer::release);
			mediaplayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setListener(Listener listener) {
		mListener = listener;
	}

	interface Callback {
		void onEnteredScore(int score);
	}

	interface Listener {
		void onSignInButtonClicked();

		void onWinScreenDismissed();
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.exit:
			getActivity().finish();
			break;
		case R.id.resultmenubutton:
			// The score is handed to the callback before MainActivity is started.
			mCallback.onEnteredScore(score);
			startMyActivity(getActivity(), MainActivity.class);

			break;
		}

	}

	private <T> void startMyActivity(Activity activity, Class<T> activityClass) {
		Intent in = new Intent(activity, activityClass);
		in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(in);

	}
}
