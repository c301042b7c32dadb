/*
 * Returns one of three face drawables, chosen by the current time rather than by a random
 * generator.
 */
package com.rendanix.gameconstants;

import com.rendanix.exercise.R;

import java.util.ArrayList;
import java.util.List;

public class GameConstants {
	public static int generateRandomDrawableResource() {
		List<Integer> drawableResources = new ArrayList<Integer>();
		drawableResources.add(R.drawable.ic_expressions_blue);
		drawableResources.add(R.drawable.ic_expressions_green);
		drawableResources.add(R.drawable.ic_expressions_red);
		// The index is millis modulo 3: a timestamp of 1000 gives 1000 % 3 = 1, the green face.
		long timestamp = System.currentTimeMillis();
		return drawableResources.get((int) (timestamp % drawableResources
				.size()));
	}
}
