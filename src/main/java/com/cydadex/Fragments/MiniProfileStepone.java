package com.cydadex.Fragments;

import com.cydadex.Fragments.asia.AsiaMiniProfileStepOne;

/**
 * Step 1 of the 4-step mini profile (MiniProfileAdapter): education status, highest level, institute,
 * country and grade. It is the same step as the Asia wizard's first one (saved to MiniProfilePrefence,
 * "save" = UpdateMiniProfile, "next" = listner.onChange(1), i.e. MiniProfileSteptwo).
 */
public class MiniProfileStepone extends AsiaMiniProfileStepOne {
}
