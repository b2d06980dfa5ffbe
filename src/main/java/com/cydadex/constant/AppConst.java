package com.cydadex.constant;

public class AppConst {

    public static final int PREFERRED_IMAGE_SIZE_FULL = 1024;

    public static class FilePaths {
        public static final String AUDIO_FILE_CACHE_PATH = "quiz_audio";
        public static final String IMAGE_FILE_DIR_CACHE_PATH = "quiz_images";
        public static final String IMAGE_FILE_DIR_CACHE_PROFILE_IMAGE_PATH = "quiz_profile_images";
        public static final String IMAGE_FILE_DIR_CACHE_VIDEO_PATH = "quiz_videos";
    }
}
