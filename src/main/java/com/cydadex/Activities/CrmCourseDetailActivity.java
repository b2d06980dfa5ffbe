package com.cydadex.Activities;

/**
 * Detail of a featured (CRM) course, opened with extra "courceID": loads it through CRMCoursesDetail.
 */
public class CrmCourseDetailActivity extends CourceDetailActivity {

    @Override
    protected String getCourseType() {
        return "crm";
    }
}
