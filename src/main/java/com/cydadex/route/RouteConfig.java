package com.cydadex.route;

public class RouteConfig {

    /**
     * Route ids for the student screens. Aliases share an id on purpose, so different buttons open
     * the same route.
     */
    public static class Student {
        public static final int ROUTE_HOME = 1;
        public static final int ROUTE_PROFILE = 2;
        public static final int ROUTE_SEARCH_COURSES = 3;
        public static final int ROUTE_YOUR_APPLICATION = 4;
        public static final int ROUTE_SHORTLISTED_FAVORITE_COURSES = 5;
        public static final int ROUTE_REFER = 6;
        public static final int ROUTE_COURSES = ROUTE_REFER; // same Id will be passed as route for the button
        public static final int ROUTE_MY_AGENTS = ROUTE_SHORTLISTED_FAVORITE_COURSES; // same Id will be passed as route for the button
        public static final int ROUTE_COUNTRY_OF_STUDY = 7;
        public static final int ROUTE_REACH_US = 8;
        public static final int ROUTE_YOUR_DOCUMENT = 9;
        public static final int ROUTE_MY_APPLICATION = 10;
        public static final int ROUTE_IMPORTANT_LINK = 12;
        public static final int ROUTE_GENERAL_INFO = ROUTE_IMPORTANT_LINK; // same Id will be passed as route for the button

        public static final int ROUTE_SHORTLISTED_COURSES = 13;
        public static final int ROUTE_SETTINGS = ROUTE_SHORTLISTED_COURSES; // same Id will be passed as route for the button
        public static final int ROUTE_EVENT = 11;
        /**
         * Derived from ROUTE_SHORTLISTED_COURSES: 13 + 3 = 16. Changing 13 moves this id too, and
         * a literal 16 added elsewhere would collide with it.
         */
        public static final int ROUTE_NOTIFICATION = ROUTE_SHORTLISTED_COURSES + 3;
        /**
         * 13 + 1 = 14, so 14 is already taken even though no literal 14 appears.
         */
        public static final int ROUTE_SCHOLARSHIP = ROUTE_SHORTLISTED_COURSES + 1;
        /**
         * 113 lies outside the 1 to 22 run used by the other ids.
         */
        public static final int ROUTE_QR_CODE = 113;
        public static final int ROUTE_YOUR_PROFILE = ROUTE_PROFILE;
        public static final int ROUTE_AGENTS = 17;
        public static final int ROUTE_MY_AGENT_LIST = 18;
        public static final int ROUTE_FAVORITE_AGENTS = 19;
        public static final int ROUTE_FAVORITE_COURSES = 20;
        public static final int ROUTE_FAVORITE_INSTITUTIONS = 21;
        public static final int ROUTE_APPLY_SHORTLISTED = 22;
    }
}
