/*
 * Checks that the random expression picker returns one of the three expression drawables, from a
 * single draw, so it cannot show that all three are reachable.
 */
package com.rendanix.gameconstants;

import static org.junit.Assert.assertTrue;

import com.rendanix.exercise.R;

import java.util.Arrays;

import org.junit.Test;

public class GameConstantsTest {
    @Test
    public void picksOneOfTheThreeExpressions() {
        int picked = GameConstants.generateRandomDrawableResource();
        assertTrue(Arrays.asList(R.drawable.ic_expressions_blue, R.drawable.ic_expressions_green,
                R.drawable.ic_expressions_red).contains(picked));
    }
}
