package com.cydadex.Fragments;

import com.cydadex.Fragments.asia.AsiaMiniProfileStepFour;

/**
 * Step 4 (last) of the 4-step mini profile (MiniProfileAdapter): interested countries and budget, then the whole
 * mini profile kept in MiniProfilePrefence by steps 1-3 is sent with ASIACreateMiniProfile and the user goes home.
 * It is the same step as AsiaMiniProfileStepFour.
 */
public class MiniProfileStepFour extends AsiaMiniProfileStepFour {
}
