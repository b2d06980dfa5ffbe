package com.cydadex.quiz.commons.utils;

/**
 * Media capture settings grouped by use. Every field is public, static and not final, so any code
 * can change it at runtime, and the change applies everywhere.
 */
public class MediaConfig {

    public static class TakePictureConfig {
        /**
         * The minimum value of this pair is 15000, below the maximum of 20000, so the two values
         * give a range from 15000 to 20000.
         */
        public static int IMAGE_CAPTURE_MAX_RANGE = 20000;
        public static int IMAGE_CAPTURE_MIN_RANGE = 15000;
        public static long IMAGE_CAPTURE_COUNT = 2;

    }

    public static class VideoConfig {
        public static int VIDEO_RECODING_TIME = 7;
    }

    public static class AudioConfig {
        public static long ADD_EXTRA_TIME = 10000;
    }
}
