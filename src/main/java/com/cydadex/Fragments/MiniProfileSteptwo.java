/*
 * Runs the second step of a mini-profile form, which collects a level of education, a course type,
 * a year of admission and an area of study. When online, it fetches education levels and course
 * types from the server; area names for the autocomplete field come from the local Areastudy
 * table. The selected_* fields and selectedcategory hold the choices that the widget callbacks
 * write and validate reads. Call setListner before onActivityCreated so edit mode can prefill
 * stored values. On next or save, validate checks each field in turn, writes the answers to
 * MiniProfilePrefence, then either advances the activity or pushes an update.
 */
package com.cydadex.Fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.fragment.app.Fragment;

import com.cydadex.Activities.MiniProfileActivity;
import com.cydadex.Adapters.CourseTypeAdapter;
import com.cydadex.Models.CourseModel;
import com.cydadex.Models.HighereducationBean;
import com.cydadex.R;
import com.cydadex.Utils.AppLogger;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.Utils.MiniProfilePrefence;
import com.cydadex.Utils.UpdateMiniProfile;
import com.cydadex.async.ServerConnector;
import com.cydadex.db.DbManager;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles both buttons through onClick, so each button's click listener must be this fragment.
 */
public class MiniProfileSteptwo extends Fragment implements View.OnClickListener {
    LinearLayout educationlay, studyLevelInterested_ll, courseType_ll, interestedYear_ll, areaOfStudy_ll;
    RelativeLayout next, save_rl;
    Spinner interestedyear, coursetype;
    AutoCompleteTextView mt;
    /**
     * Filled by GetEducation; each radio button's id is its index here, so a checked id maps
     * straight back to an entry.
     */
    ArrayList<HighereducationBean> educations = new ArrayList<HighereducationBean>();
    /**
     * Index 0 is always the "Select Course Type" placeholder, so spinner positions equal list
     * indexes.
     */
    ArrayList<CourseModel> course_types = new ArrayList<CourseModel>();
    ArrayList<CourseModel> all_area_of_study = new ArrayList<CourseModel>();
    /**
     * Kept parallel to areaofstudy: the same index gives an area's id and its name.
     */
    ArrayList<String> Parallelcourse_typesId = new ArrayList<>();
    /**
     * Backs the autocomplete adapter adp; the list is cleared and refilled on each load.
     */
    ArrayList<String> areaofstudy = new ArrayList<String>();
    ArrayAdapter<String> adp;
    CourseTypeAdapter adapter;
    MiniProfileActivity.onChange listner;
    /**
     * Text length recorded just before each edit, so onTextChanged can tell a deletion from an
     * insertion.
     */
    int before = 0;
    /**
     * -1 means no education chosen; validate also rejects 0.
     */
    int selected_education = -1;
    /**
     * An empty string means not chosen; validate tests each of these against "".
     */
    String selectedyear = "", selected_coursetype = "", selected_areaofstudy = "";
    /**
     * Holds one id after a dropdown pick, but may hold several when restored in edit mode.
     */
    ArrayList<String> selectedcategory = new ArrayList<>();// selected area of study ids
    private boolean isEdit = false;
    private ArrayList<String> previousArea = new ArrayList<>();

    /**
     * Must run before onActivityCreated, because isEdit decides there whether stored answers are
     * loaded; listner later receives onChange(2) on next.
     */
    public void setListner(MiniProfileActivity.onChange listner, boolean isEdit) {
        this.listner = listner;
        this.isEdit = isEdit;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.miniprofilesteptwo, container, false);
        init(view);
        return view;
    }

    /**
     * Looks up the views and attaches listeners; the course type listener set here is replaced
     * once setcourseadapter runs.
     */
    private void init(View view) {
        next = (RelativeLayout) view.findViewById(R.id.next);
        next.setOnClickListener(this);

        save_rl = (RelativeLayout) view.findViewById(R.id.save_rl);
        save_rl.setOnClickListener(this);
        // The save button shows only after the mini profile has been marked complete.
        save_rl.setVisibility(AppPreferences.getIsMiniProfileComplete(getContext()) ? View.VISIBLE : View.GONE);

        educationlay = (LinearLayout) view.findViewById(R.id.educationlay);
        interestedyear = (Spinner) view.findViewById(R.id.interestedyear);

        studyLevelInterested_ll = (LinearLayout) view.findViewById(R.id.studyLevelInterested_ll);
        courseType_ll = (LinearLayout) view.findViewById(R.id.courseType_ll);
        interestedYear_ll = (LinearLayout) view.findViewById(R.id.interestedYear_ll);
        areaOfStudy_ll = (LinearLayout) view.findViewById(R.id.areaOfStudy_ll);

        coursetype = (Spinner) view.findViewById(R.id.coursetype);
        coursetype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Position 0 is the placeholder and clears the choice; an index past the list
                    // end is caught and only logged.
                    if (position == 0) {
                        selected_coursetype = "";
                    } else {
                        if (course_types.size() > 0)
                            selected_coursetype = course_types.get(position).getId();

                        selected_coursetype = course_types.get(position).getId();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        mt = (AutoCompleteTextView) view.findViewById(R.id.areaofstudy);
        // Removes the error marker as soon as any text is entered.
        mt.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    mt.setError(null);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        // Picking a suggestion replaces any earlier id with the id of the picked name. The
        // dropdown is dismissed now and again 100 ms later.
        mt.setOnItemClickListener((parent, v, position, id) -> {
            mt.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mt.dismissDropDown();
                }
            }, 100);
            mt.dismissDropDown();
            // With filtering active, getItem returns the name from the filtered list, so the
            // position matches the row the user tapped.
            String selection = adp.getItem(position).toString();
            if (selectedcategory.size() > 0) {
                selectedcategory.clear();
            }
            selectedcategory.add(getAreaIdFromName(selection));
        });
        // Clears the chosen id on any deletion, so text edited by hand fails validate's "valid
        // area" check until a suggestion is picked again. Adding characters keeps the ids, which
        // lets the text restored by setPreviousData keep its stored ids.
        mt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                before = charSequence.length();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // text got shorter: the chosen area no longer matches
                if (charSequence.length() < MiniProfileSteptwo.this.before) {
                    selectedcategory.clear();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Stored values load first because yearadapter and GetCourseType select entries from them.
     * Area names are read from the local database even when offline.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isEdit)
            setPreviousData();
        setcourseadapter();
        yearadapter();
        if (AppUtils.isConnectingToInternet(getActivity())) {
            GetEducation();
            GetCourseType();
        } else {
            AppUtils.toast(getActivity(), "No internet connection");
        }
        getAreaOFStudy("");
    }

    /**
     * Copies the stored answers into the selection fields. The stored area value is a JSON array
     * of ids, which rebuilds selectedcategory and the visible area text.
     */
    public void setPreviousData() {
        String education = MiniProfilePrefence.getInterestedEducation(getActivity());
        String selectedcourse = MiniProfilePrefence.getselected_coursetype(getActivity());
        String yearSelected = MiniProfilePrefence.getselectedyear(getActivity());
        String areaSelected = MiniProfilePrefence.getselected_areaofstudy(getActivity());
        Log.e("Profile", education + " : " + selectedcourse + " : " + yearSelected + " : " + areaSelected);

        selectedyear = yearSelected;
        selected_coursetype = selectedcourse;
        selected_areaofstudy = areaSelected;

        try {
            // A stored value that is not numeric leaves selected_education at -1, so validate asks
            // for it again.
            selected_education = Integer.valueOf(education);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String area_names = "";
        try {
            // validate stores the ids as JSON strings such as ["12"]; getInt still reads "12" as
            // 12. A parse failure leaves the area list empty.
            JSONArray jsonArray = new JSONArray(areaSelected);
            for (int i = 0; i < jsonArray.length(); i++) {
                int area = jsonArray.getInt(i);
                previousArea.add(area + "");
                selectedcategory.add(area + "");
                // Names are appended in stored order, one per id; an id with no matching row adds
                // nothing.
                area_names += getAreaNameFromId(area + "");
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Drops a leading comma, if any, before the text is shown.
        if (area_names.startsWith(","))
            area_names=area_names.substring(1, area_names.length());
        mt.setText(area_names);
    }


    /**
     * Runs once with an empty list and again after the course types arrive. Each call builds a new
     * adapter over course_types and reattaches the listener.
     */
    private void setcourseadapter() {
        if (getActivity() != null) {
            adapter = new CourseTypeAdapter(getActivity(), R.layout.spinner_rows, course_types, getResources());
            coursetype.setAdapter(adapter);
            coursetype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        if (position > 0) {
                            selected_coursetype = course_types.get(position).getId();
                        } else {
                            selected_coursetype = "";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
        }
    }

    /**
     * Finds the spinner index of the stored course type id, ignoring case. For ids ["0","3","7"]
     * and selected "7" it returns 2; with no match it returns 0, the placeholder.
     */
    public int FindPos1() {
        int chwekpos_for_type = 0;
        for (int i = 0; i < course_types.size(); i++) {
            if (course_types.get(i).getId().equalsIgnoreCase(selected_coursetype)) {
                chwekpos_for_type = i;
                break;
            }
        }
        return chwekpos_for_type;
    }

    /**
     * Builds a placeholder and then four years starting from the current one: in year Y the
     * entries are Y, Y+1, Y+2 and Y+3.
     */
    private void yearadapter() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        String[] dyear = new String[5];
        dyear[0] = "Interested Year Of Admission";
        for (int i = 1; i < dyear.length; i++) {
            // The int sum (i - 1) + year is computed first and only then turned into a string.
            dyear[i] = (i - 1) + year + "";
        }
        ArrayAdapter<String> yearadapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, dyear);
        yearadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        interestedyear.setAdapter(yearadapter);
        interestedyear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    selectedyear = (String) parent.getItemAtPosition(position);
                } else {
                    selectedyear = "";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // A stored year is restored only if it is still inside the four-year window. Otherwise the
        // spinner stays on the placeholder, whose selection callback sets selectedyear to "".
        if (isEdit) {
            if (selectedyear.equalsIgnoreCase(dyear[1]))
                interestedyear.setSelection(1);
            else if (selectedyear.equalsIgnoreCase(dyear[2]))
                interestedyear.setSelection(2);
            else if (selectedyear.equalsIgnoreCase(dyear[3]))
                interestedyear.setSelection(3);
            else if (selectedyear.equalsIgnoreCase(dyear[4]))
                interestedyear.setSelection(4);
        }

    }

    /**
     * Adds one radio button per entry in educations, each with its list index as its view id. The
     * inflated group is appended to educationlay, so each call adds a new group.
     */
    private void setEducationdata() {
        try {
            if (getContext() != null) {
                LayoutInflater layoutInflater =
                        (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View popupView = layoutInflater.inflate(R.layout.highereducation, null);
                final RadioGroup radiogroup = (RadioGroup) popupView.findViewById(R.id.education);

                for (int idx = 0; idx < educations.size(); idx++) {
                    AppCompatRadioButton rb = new AppCompatRadioButton(getActivity());
                    rb.setId(idx);
                    rb.setText(educations.get(idx).getName());
                    // Compares the server id with the stored number as text: id "3" matches
                    // selected_education 3.
                    if (isEdit && educations.get(idx).getId().equalsIgnoreCase(selected_education + ""))
                        rb.setChecked(true);
                    else rb.setChecked(false);
                    AppUtils.setbuttoncolor(getActivity(), rb);
                    radiogroup.addView(rb);
                }


                radiogroup.setOnCheckedChangeListener((group, checkedId) -> {
                    try {
                        // checkedId is an index into educations. The entry's id is parsed to an
                        // int, and a non-numeric id leaves the earlier choice in place.
                        selected_education = Integer.valueOf(educations.get(checkedId).getId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });

                educationlay.addView(popupView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends each id and name from Payload.degree when Code is 200. setEducationdata runs even
     * when parsing fails, so the group shows whatever was parsed.
     */
    private void GetEducation() {
        ServerConnector connector = new ServerConnector("");
        connector.setDataDowmloadListner(response -> {
            AppLogger.logD("Mini1", "Education response " + response);
            try {
                JSONObject obj = new JSONObject(response);
                int success = 0;
                success = obj.getInt("Code");
                if (success == 200) {
                    JSONObject payloadobj = obj.getJSONObject("Payload");
                    JSONArray jsonarray = payloadobj.getJSONArray("degree");
                    for (int i = 0; i < jsonarray.length(); i++) {
                        String id = jsonarray.getJSONObject(i).getString("id");
                        String name = jsonarray.getJSONObject(i).getString("name");
                        HighereducationBean hd = new HighereducationBean();
                        hd.setId(id);
                        hd.setName(name);
                        educations.add(hd);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            setEducationdata();
        });
        connector.execute(AppUtils.Educations);
    }

    /**
     * Resets the list to just the placeholder before parsing, so the placeholder stays at index 0
     * even when the response has an error. In edit mode the stored selection is posted so it runs
     * after the new adapter is attached.
     */
    private void GetCourseType() {
        ServerConnector connector = new ServerConnector("");
        connector.setIsget(true);
        connector.setDataDowmloadListner(response -> {
            try {
                course_types.clear();
                CourseModel cm = new CourseModel();
                cm.setId("0");
                cm.setName("Select Course Type");
                course_types.add(cm);
                JSONObject obj = new JSONObject(response);
                int success = 0;
                success = obj.getInt("Code");
                if (success == 200) {
                    JSONObject payloadobj = obj.getJSONObject("Payload");
                    JSONArray jsonarray = payloadobj.getJSONArray("courses_type");
                    for (int i = 0; i < jsonarray.length(); i++) {
                        String id = jsonarray.getJSONObject(i).getString("id");
                        String name = jsonarray.getJSONObject(i).getString("name");
                        CourseModel no = new CourseModel();
                        no.setId(id);
                        no.setName(name);
                        course_types.add(no);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            setcourseadapter();
            if (isEdit)
                coursetype.post(() -> coursetype.setSelection(FindPos1()));
        });
        connector.execute(AppUtils.COURSE_TYPE);
    }

    /**
     * Reads every Areastudy row into the parallel name and id lists, then attaches the
     * autocomplete adapter. The adapter is set only if the query succeeds. The cursor and database
     * are closed in every case.
     */
    private void getAreaOFStudy(String s) {
        Cursor cs = null;
        try {
            DbManager.getInstance().openDatabase();
            String query = "Select * from Areastudy";
            cs = DbManager.getInstance().getDetails(query);
            areaofstudy.clear();
            Parallelcourse_typesId.clear();
            while (cs != null && cs.moveToNext()) {
                String str_name = cs.getString(cs.getColumnIndex("name"));
                String str_id = cs.getString(cs.getColumnIndex("id"));
                CourseModel pd = new CourseModel();
                pd.setId(str_id);
                pd.setName(str_name);
                all_area_of_study.add(pd);
                Parallelcourse_typesId.add(str_id);
                areaofstudy.add(str_name);
            }

            setstudyadapter();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cs != null) {
                cs.close();
            }
            DbManager.getInstance().closeDatabase();
        }

    }

    /**
     * Returns the name from the first row whose id matches, or "" when there is no row or the
     * query fails. The loop reads only one row.
     */
    private String getAreaNameFromId(String id) {
        Cursor cs = null;
        try {
            DbManager.getInstance().openDatabase();
            String query = "Select * from Areastudy where id = " + id;
            cs = DbManager.getInstance().getDetails(query);
            String areaName = "";
            if (cs != null) {
                while (cs.moveToNext()) {
                    areaName = cs.getString(cs.getColumnIndex("name"));
                    break;
                }
            }

            return areaName;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cs != null) {
                cs.close();
            }
            DbManager.getInstance().closeDatabase();
        }

        return "";
    }

    /**
     * Returns the id of the first row whose name matches exactly, or "" when there is no match or
     * the query fails.
     */
    private String getAreaIdFromName(String name) {
        Cursor cs = null;
        try {
            DbManager.getInstance().openDatabase();
            // quotes in the name are doubled so the SQL literal stays intact
            String query = "Select * from Areastudy where name = '" + name.replace("'", "''") + "'";
            cs = DbManager.getInstance().getDetails(query);
            String areaId = "";
            if (cs != null) {
                while (cs.moveToNext()) {
                    areaId = cs.getString(cs.getColumnIndex("id"));
                    break;
                }
            }

            return areaId;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cs != null) {
                cs.close();
            }
            DbManager.getInstance().closeDatabase();
        }

        return "";
    }

    /**
     * Builds a new adapter over areaofstudy each time, so suggestions reflect the latest load.
     */
    private void setstudyadapter() {
        adp = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, areaofstudy);
        mt.setThreshold(1);  //will start working from first character
        mt.setAdapter(adp);//this sets the adapter for autocompletetextview
        adp.notifyDataSetChanged();
    }

    /**
     * Both buttons run the same checks; only the last step differs.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                validate(false);
                break;
            case R.id.save_rl:
                validate(true);
                break;
        }
    }

    /**
     * Checks education, course type, year, area text and area id in that order. Only the first
     * failure is shown, with a toast and focus on its section. Text without a picked suggestion
     * fails the last check. On success, the four answers are stored, with the area saved as the
     * JSON array of ids rather than the typed text.
     */
    private void validate(boolean isSave) {
        selected_areaofstudy = mt.getText().toString();
        if (selected_education == -1 || selected_education == 0) {
            AppUtils.toast(getActivity(), "Select level of education");
            AppUtils.requestFocus(studyLevelInterested_ll);
        } else if (selected_coursetype.equals("")) {
            AppUtils.toast(getActivity(), "Select Course Type");
            AppUtils.requestFocus(courseType_ll);
        } else if (selectedyear.equals("")) {
            AppUtils.toast(getActivity(), "Select Interested Year Of Admission");
            AppUtils.requestFocus(interestedYear_ll);
        } else if (selected_areaofstudy.equals("")) {
            AppUtils.toast(getActivity(), "Select area of study");
            AppUtils.requestFocus(areaOfStudy_ll);
        } else if (selectedcategory.size() == 0) {
            AppUtils.toast(getActivity(), "Select valid area of study");
            AppUtils.requestFocus(areaOfStudy_ll);
        } else {
            // Builds the stored area value, for example ["12"] for one selected id;
            // setPreviousData reads it back in edit mode.
            JSONArray catarray = new JSONArray();
            for (String str : selectedcategory) {
                catarray.put(str);
            }
            MiniProfilePrefence.setInterestedEducation(getActivity(), selected_education + "");
            MiniProfilePrefence.setselected_coursetype(getActivity(), selected_coursetype);
            MiniProfilePrefence.setselectedyear(getActivity(), selectedyear);
            MiniProfilePrefence.setselected_areaofstudy(getActivity(), catarray.toString());
            // Save sends the stored profile through UpdateMiniProfile. Next instead tells the
            // activity to move on, passing step 2.
            if (isSave) {
                new UpdateMiniProfile(getActivity()).update();
            } else {
                if (listner != null)
                    listner.onChange(2);
            }
        }

    }
}
