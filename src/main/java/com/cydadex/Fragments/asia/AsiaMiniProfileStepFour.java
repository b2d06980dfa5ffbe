/*
 * Runs the last step of a multi-step profile form. The user picks up to six countries of interest
 * from an autocomplete backed by the local countries table, and picks one budget from radio
 * buttons loaded from the server for a chosen budget country. Selected countries live in three
 * parallel lists (Country objects, ids and chip labels) that are added to and removed from at the
 * same index. Finish turns the selected ids into a JSON array and saves it with the budget. It
 * then reads any stored exam scores and posts them with the earlier steps' saved answers. On
 * success the profile is marked complete and the app opens the home screen as a new task.
 */
package com.cydadex.Fragments.asia;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.fragment.app.Fragment;

import com.adroitandroid.chipcloud.ChipCloud;
import com.cydadex.Activities.MiniProfileActivity;
import com.cydadex.Adapters.CountryListAdapter;
import com.cydadex.HomeActivity;
import com.cydadex.Models.Budget;
import com.cydadex.Models.Country;
import com.cydadex.Models.CourseModel;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.Utils.MiniProfilePrefence;
import com.cydadex.async.ServerConnector;
import com.cydadex.db.CountryManager;
import com.cydadex.db.DbManager;
import com.tortemex.android.view.chip.ChipLayout;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment that also handles clicks for its own country selector, info icon and finish button
 * through the shared onClick switch.
 */
public class AsiaMiniProfileStepFour extends Fragment implements View.OnClickListener{
    public AsiaMiniProfileStepFour() {
    }


    RadioGroup preferedamount;
    /**
     * Callback and edit flag are both set through setListner. The flag must be set before the view
     * is created, because init, GetBudgets and setradiobutton read it to restore saved choices.
     */
    MiniProfileActivity.onChange listner;
    public void setListner(MiniProfileActivity.onChange listner, boolean isEdit) {
        this.listner = listner;
        this.isEdit = isEdit;
    }

    LinearLayout countrylay;
    ImageView info, flagimg;
    TextView countryname;
    RelativeLayout finish;
    ChipLayout chipText;
    ChipCloud chipCloud;
    AutoCompleteTextView autoCompleteTextView1;
    ProgressBar mainprogress, progress;
    Spinner coursetype;
    /**
     * Results of the last local search. Each entry sits at the same index as its name in country,
     * which is the list shown by the autocomplete adapter.
     */
    ArrayList<Country> countrys = new ArrayList<>();
    /**
     * Countries the user has picked, kept index-aligned with selectedcountryId and country_list,
     * so a chip position indexes all three.
     */
    ArrayList<Country> selectedcountry = new ArrayList<>();
    ArrayList<String> selectedcountryId = new ArrayList<>();
    /**
     * Budgets for the current budget country. Each radio button's view id is its index in this
     * list, which is how the checked-change listener finds the budget.
     */
    ArrayList<Budget> budgets = new ArrayList<>();
    CountryListAdapter countryAdapter;
    AlertDialog alertDialog;
    int width = 0;
    ArrayList<String> country = new ArrayList<>();
    String pageNumber = "1";
    boolean isEdit = false;
    ArrayList<CourseModel> course_types = new ArrayList<>();

    /**
     * Exam score fields start empty, so the upload sends empty values for any exam with no stored
     * scores.
     */
    String str_gre_date = "",
            str_gre_verbal = "",
            str_gre_verbal_percent = "",
            str_gre_quantative = "",
            str_gre_quantative_percentage = "",
            str_gre_analytical = "",
            str_gre_analytical_percent = "";
    String str_gmat_date = "",
            str_gmat_verbal = "",
            str_gmat_verbal_percent = "",
            str_gmat_quantative = "",
            str_gmat_quantative_percentm = "",
            str_gmat_analytical = "",
            str_gmat_analytical_percentage = "",
            str_gmat_total_score = "",
            str_gmat_total_score_percentage = "";

    String str_sat_date = "",
            str_sat_rawscore = "",
            str_sat_mathscore = "",
            str_sat_readingscore = "",
            str_sat_writingscore = "",
            str_sat_languagescore = "";

    /**
     * JSON array text of the selected country ids, for example ["5","12"], or an empty string when
     * nothing is selected.
     */
    String selected_interested_countrys = "";
    /**
     * Id of the checked budget. In edit mode it is preloaded from preferences so the matching
     * radio button can be pre-checked.
     */
    String budget_id = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_asia_mini_profile_step_four, container, false);
        // Screen width in pixels from the default display, kept in a field.
        width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        init(view);
        return view;
    }

    private void init(View view) {
        chipText = (ChipLayout) view.findViewById(R.id.chipText);

        mainprogress = (ProgressBar) view.findViewById(R.id.mainprogress);
        countrylay = (LinearLayout) view.findViewById(R.id.countrylay);
        countrylay.setOnClickListener(this);
        flagimg = (ImageView) view.findViewById(R.id.flagimg);
        countryname = (TextView) view.findViewById(R.id.countryname);

        info = (ImageView) view.findViewById(R.id.info);
        info.setOnClickListener(this);

        finish = (RelativeLayout) view.findViewById(R.id.finish);
        finish.setOnClickListener(this);

        preferedamount = (RadioGroup) view.findViewById(R.id.preferedamount);
        chipCloud = (ChipCloud) view.findViewById(R.id.chip_cloud);
        // The checked id is used as an index into budgets, which works because setradiobutton
        // assigns ids 0..n-1. An id of -1 (no selection) throws, the exception is caught, and
        // budget_id keeps its old value.
        preferedamount.setOnCheckedChangeListener((group, checkedId) -> {
            try {
                budget_id = budgets.get(checkedId).getId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        autoCompleteTextView1 = (AutoCompleteTextView) view.findViewById(R.id.countryet);
        autoCompleteTextView1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String keyword = editable.toString();
                // When the text already matches a suggestion, as happens when a dropdown item
                // fills the field, no new search runs. Empty text clears the suggestions instead
                // of querying.
                if (!country.contains(keyword)) {
                    if (keyword.length() > 0) {
                        getCountries(keyword);
                    } else {
                        country.clear();
                        setadapter();
                    }
                }
            }
        });

        if (AppUtils.isConnectingToInternet(getActivity())) {
            String countryId = AppPreferences.getCountryId(getActivity());
            // With no stored country id, this fixed fallback id is used for the flag and name
            // lookup and for the budget request.
            if (countryId.equalsIgnoreCase("")) {
                countryId = "102";
            }

            String countryimg = CountryManager.getCountryImage(countryId);
            String name = CountryManager.getCountryName(countryId);
            // The empty branch keeps a non-blank name from the local table; otherwise the label
            // falls back to "India".
            if (name != null && !(name.trim().equalsIgnoreCase(""))) {
            } else {
                name = "India";
            }
            if (countryimg != null && !countryimg.equalsIgnoreCase("")) {
                Picasso.with(getActivity()).load(countryimg).into(flagimg);
            }
            countryname.setText(name);
            // The budget request and the budget-country list request are only started when online.
            // Offline, the radio group and country popup list stay empty.
            GetBudgets(countryId);
            BudgetCountry();
        } else {
            AppUtils.toast(getActivity(), "No internet connection");
        }

        chipText.setOnChipItemChangeListener(new ChipLayout.ChipItemChangeListener() {
            @Override
            public void onChipAdded(int position, String text) {

            }

            @Override
            public void onChipRemoved(int position, String text) {
                // Removing a chip removes the same index from all three selection lists. Any
                // change that adds to only one of them would break this alignment.
                selectedcountry.remove(position);
                country_list.remove(position);
                selectedcountryId.remove(position);
            }

        });
        // The chip view is disabled, so chips come only from autocomplete picks and saved data,
        // not from typing into the chips.
        chipText.setEnabled(false);

        chipText.setText(country_list);

        // In edit mode the saved selections are loaded after the chip listener is attached, so
        // those chips can also be removed.
        if (isEdit){
            setPreviousData();
        }
    }

    /**
     * Restores saved choices: the budget id and a JSON array of country ids from preferences. If
     * the JSON fails to parse, the exception is caught and the ids found before the failure are
     * kept, so a broken value usually restores no countries.
     */
    public void setPreviousData() {
        ArrayList<String> ids=new ArrayList<>();
        budget_id = MiniProfilePrefence.getselected_inr_budget(getActivity());
        selected_interested_countrys = MiniProfilePrefence.getselected_interested_countrys(getActivity());
        if ((selected_interested_countrys.length() > 0)) {
            try {
                JSONArray jsonArray = new JSONArray(selected_interested_countrys);
                for (int s = 0; s < jsonArray.length(); s++) {
                    ids.add(jsonArray.getString(s));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Resolves ids to names through the local table. The results come in table row order, not
        // the saved order.
        getCItydata(ids);

        // Chips are rebuilt only when six or fewer countries were found, matching the limit that
        // applies when adding by hand.
        if (selectedcountry != null && selectedcountry.size() <= 6) {
            country_list.clear();
            for (int i = 0; i < selectedcountry.size(); i++) {
                country_list.add(selectedcountry.get(i).getName());
                selectedcountryId.add(selectedcountry.get(i).getId());
                chipText.setText(country_list);
            }
        }
    }

    /**
     * Scans every row of the countries table and appends to selectedcountry each row whose id is
     * in ids. An empty ids list adds nothing.
     */
    private void getCItydata(ArrayList<String> ids) {
        Cursor cursor = null;
        try {
            DbManager.getInstance().openDatabase();
            String query = "Select * from countries";
            cursor = DbManager.getInstance().getDetails(query);
            while (cursor != null && cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String id = cursor.getString(cursor.getColumnIndex("id"));
                Country country = new Country();
                country.setId(id);
                country.setName(name);
                if (ids.contains(country.getId())){
                    selectedcountry.add(country);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // The database is closed in finally, so a failed query or missing column does not
            // leave it open.
            DbManager.getInstance().closeDatabase();
        }
    }

    /**
     * Builds the interested-countries value from the selected ids. For example, selections with
     * ids 5 and 12 give ["5","12"]. No selection gives "", which validate treats as missing.
     */
    private void getselectedcountry() {
        if (selectedcountry.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for (int s = 0; s < selectedcountry.size(); s++) {
                jsonArray.put(selectedcountry.get(s).getId());
            }
            selected_interested_countrys = jsonArray.toString();
        } else {
            selected_interested_countrys = "";
        }
    }


    /**
     * Builds a two-line radio label: the key is larger and darker, and the value is on the next
     * line, smaller and lighter. For key "Low" and value "1000", the text is "Low\n1000".
     * Characters 0–3 get 1.3x size and the key colour, and characters 3–8 get 0.8x size and the
     * value colour. An empty value leaves only the key, and the second spans cover nothing.
     */
    private SpannableString setdata(String metaKey, String Value) {
        if (!Value.equals("")) {
            Value = metaKey + "\n" + Value;
        } else {
            Value = metaKey;
        }
        SpannableString content = new SpannableString(Value);
        content.setSpan(new RelativeSizeSpan(1.3f), 0, metaKey.length(), 0);
        content.setSpan(new RelativeSizeSpan(0.8f), metaKey.length(), content.length(), 0);
        content.setSpan(new ForegroundColorSpan(Color.parseColor("#3E4851")), 0, metaKey.length(), 0);
        content.setSpan(new ForegroundColorSpan(Color.parseColor("#5E7283")), metaKey.length(), content.length(), 0);
        return content;
    }

    /**
     * Rebuilds the suggestion adapter over the current country names. A threshold of 1 shows the
     * dropdown after a single typed character.
     */
    private void setadapter() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.small_dialog, country);
        autoCompleteTextView1.setThreshold(1);
        autoCompleteTextView1.setAdapter(adapter);
        autoCompleteTextView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                autoCompleteTextView1.dismissDropDown();

            }
        });
        adapter.notifyDataSetChanged();
        // This listener is set last, so it is the one that handles picks. A pick adds the country
        // to all three selection lists and redraws the chips, but only while fewer than six are
        // selected and only if the id is not already present. In every case the typed text is
        // cleared.
        autoCompleteTextView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (countrys.size() >= position) {
                    // The maximum is six selected countries, so a seventh pick only shows a
                    // message.
                    if (!(selectedcountry.size() >= 6)) {
                        if (!isAdded(countrys.get(position).getId())) {
                            selectedcountry.add(countrys.get(position));
                            autoCompleteTextView1.setText("");
                            selectedcountryId.add(countrys.get(position).getId());
                            country_list.add(countrys.get(position).getName());
                            chipText.setText(country_list);
                            autoCompleteTextView1.requestFocus();
                        } else {
                            autoCompleteTextView1.setText("");
                            Toast.makeText(getContext(), "Already Added", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        AppUtils.toast(getActivity(), "You can add maximum 6 countries.");
                    }
                }

            }
        });


    }

    /**
     * Duplicate check compares ids, not names, using the id list kept in step with the chips.
     */
    public boolean isAdded(String id) {
        boolean cont = false;
        if (selectedcountryId.contains(id)) {
            cont = true;
        }
        return cont;
    }

    /**
     * Chip labels, index-aligned with selectedcountry and selectedcountryId.
     */
    ArrayList<String> country_list = new ArrayList<>();

    /**
     * Runs a prefix search on the local countries table. For example, keyword "In" becomes name
     * like 'In%' and matches every name starting with "In" in the local table.
     */
    private void getCountries(String keyword) {
        Cursor cursor = null;
        try {
            DbManager.getInstance().openDatabase();
            // escape quotes so the keyword stays inside the SQL string literal
            String parameter = keyword.replace("'", "''");
            String query = "Select * from countries where name like '" + parameter + "%'";
            cursor = DbManager.getInstance().getDetails(query);
            // Both lists are cleared and the adapter reset before rows are read, so old
            // suggestions disappear even when the query fails.
            country.clear();
            countrys.clear();
            setadapter();
            while (cursor != null && cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String id = cursor.getString(cursor.getColumnIndex("id"));
                Country country = new Country();
                country.setId(id);
                country.setName(name);
                this.countrys.add(country);
                this.country.add(name);
            }
            // The adapter is rebuilt once more after loading so the dropdown shows the new
            // matches.
            setadapter();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DbManager.getInstance().closeDatabase();
        }
    }

    /**
     * Replaces all radio buttons with one per budget, using the list index as the view id. It does
     * nothing when the fragment has no activity, since it runs from a network callback.
     */
    private void setradiobutton() {
        if (getActivity() != null) {
            preferedamount.removeAllViews();
            for (int i = 0; i < budgets.size(); i++) {
                AppCompatRadioButton radioButton = new AppCompatRadioButton(getActivity());
                radioButton.setId(i);
                radioButton.setText(setdata(budgets.get(i).getTitle_budget(), budgets.get(i).getConverted_amount()));

                // A button is pre-checked only in edit mode, for the budget that GetBudgets
                // flagged as matching the saved id.
                if (isEdit && budgets.get(i).isSelected()) {
                    radioButton.setChecked(true);
                } else {
                    radioButton.setChecked(false);
                }
                preferedamount.addView(radioButton);
            }
        }
    }

    /**
     * Requests budgets for a country with the user id and country id as a form body. A Code of 200
     * replaces the budget list and redraws the radio buttons. Any other code, or any parse error,
     * leaves the current buttons in place.
     */
    private void GetBudgets(String country_id) {
        mainprogress.setVisibility(View.VISIBLE);
        String data = "";
        try {
            data = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8")
                    + "&country_id=" + URLEncoder.encode(country_id, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector loginConnector = new ServerConnector(data);
        loginConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                try {
                    // The spinner is hidden before parsing, so it also goes away when the response
                    // cannot be parsed.
                    mainprogress.setVisibility(View.GONE);

                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("Code");
                    if (code == 200) {
                        budgets.clear();
                        JSONObject jsonObject1 = jsonObject.getJSONObject("Payload");

                        JSONArray jsonArray = jsonObject1.getJSONArray("budget");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String id = jsonArray.getJSONObject(i).getString("id");
                            String title_budget = jsonArray.getJSONObject(i).getString("title_budget");
                            Budget budget = new Budget();
                            budget.setId(id);
                            budget.setTitle_budget(title_budget);
                            // In edit mode the budget whose id equals the saved budget_id
                            // (compared case-insensitively) is flagged for pre-checking.
                            if (isEdit && id.equalsIgnoreCase(budget_id)){
                                budget.setSelected(true);
                            }
                            // converted_amount is optional in each budget entry and is only copied
                            // when present.
                            if (jsonArray.getJSONObject(i).has("converted_amount")) {
                                String converted_amount = jsonArray.getJSONObject(i).getString("converted_amount");
                                budget.setConverted_amount(converted_amount);
                            }
                            budgets.add(budget);
                        }
                        setradiobutton();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The endpoint is passed to execute; the form body was given to the constructor.
        loginConnector.execute(new String[]{AppUtils.ASIA_Budget});
    }

    /**
     * getselectedcountry must run first, because the empty check below reads the value it builds.
     */
    private void validate() {
        getselectedcountry();

        if (selected_interested_countrys.equals("")) {
            AppUtils.toast(getActivity(), "Select your interested Country");
            AppUtils.requestFocus(autoCompleteTextView1);
        } else {
            MiniProfilePrefence.setselected_budget(getActivity(), budget_id);
            MiniProfilePrefence.setselected_interested_countrys(getActivity(), selected_interested_countrys);

            try {
                // Stored scores are a JSON object with optional gre, gmat and sat sections. A
                // missing key inside a section throws and stops parsing of the later sections.
                // Fields read before the exception keep their new values, and the others keep
                // their previous ones.
                if (!MiniProfilePrefence.getScores(getActivity()).equals("")) {
                    JSONObject jsonObject = new JSONObject(MiniProfilePrefence.getScores(getActivity()));
                    if (jsonObject.has("gre")) {
                        JSONObject gre = jsonObject.getJSONObject("gre");
                        str_gre_date = gre.getString("str_gre_date");
                        str_gre_verbal = gre.getString("str_gre_verbal");
                        str_gre_verbal_percent = gre.getString("str_gre_verbal_percent");
                        str_gre_quantative = gre.getString("str_gre_quantative");
                        str_gre_quantative_percentage = gre.getString("str_gre_quantative_percentage");
                        str_gre_analytical = gre.getString("str_gre_analytical");
                        str_gre_analytical_percent = gre.getString("str_gre_analytical_percent");
                    }

                    if (jsonObject.has("gmat")) {
                        JSONObject gmat = jsonObject.getJSONObject("gmat");
                        str_gmat_date = gmat.getString("str_gmat_date");
                        str_gmat_verbal = gmat.getString("str_gmat_verbal");
                        str_gmat_verbal_percent = gmat.getString("str_gmat_verbal_percent");
                        str_gmat_quantative = gmat.getString("str_gmat_quantative");
                        str_gmat_quantative_percentm = gmat.getString("str_gmat_quantative_percentm");
                        str_gmat_analytical = gmat.getString("str_gmat_analytical");
                        str_gmat_analytical_percentage = gmat.getString("str_gmat_analytical_percentage");
                        str_gmat_total_score = gmat.getString("str_gmat_total_score");
                        str_gmat_total_score_percentage = gmat.getString("str_gmat_total_score_percentage");
                    }

                    if (jsonObject.has("sat")) {
                        JSONObject sat = jsonObject.getJSONObject("sat");
                        str_sat_date = sat.getString("str_sat_date");
                        str_sat_rawscore = sat.getString("str_sat_rawscore");
                        str_sat_mathscore = sat.getString("str_sat_mathscore");
                        str_sat_readingscore = sat.getString("str_sat_readingscore");
                        str_sat_writingscore = sat.getString("str_sat_writingscore");
                        str_sat_languagescore = sat.getString("str_sat_languagescore");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The upload only starts when online. The country and budget choices are already saved
            // to preferences at this point either way.
            if (AppUtils.isConnectingToInternet(getActivity())) {
                UploadMiniProfile();
            } else {
                AppUtils.toast(getActivity(), "No internet connection");
            }
        }

    }


    /**
     * The info icon shows a fixed message about how prices are estimated.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.countrylay:
                countrypopup();
                break;
            case R.id.finish:
                validate();
                break;

            case R.id.info:
                AppUtils.showalert(getActivity(), "We use xe.com to show estimated prices in your preferred currency.");
                break;
        }
    }

    /**
     * Sends the whole profile in one form-encoded request. The body is built from the earlier
     * steps' saved preferences, this step's countries and budget, and the exam scores parsed in
     * validate. If encoding throws, data stays empty and the request is still sent.
     */
    private void UploadMiniProfile() {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please wait...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        String data = "";
        try {
            data = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8")
                    + "&education_status=" + URLEncoder.encode(MiniProfilePrefence.geteducation_status(getActivity()), "UTF-8")
                    + "&higher_education_name=" + URLEncoder.encode(MiniProfilePrefence.getstr_coursename(getActivity()), "UTF-8")
                    + "&institution_name=" + URLEncoder.encode(MiniProfilePrefence.getstr_institutename(getActivity()), "UTF-8")
                    + "&highest_education_level_id=" + URLEncoder.encode(MiniProfilePrefence.getselected_education(getActivity()), "UTF-8")
                    + "&last_education_country_id=" + URLEncoder.encode(MiniProfilePrefence.getstr_country(getActivity()), "UTF-8")
                    + "&grading_system_id=" + URLEncoder.encode(MiniProfilePrefence.getselected_grade(getActivity()), "UTF-8")
                    + "&sub_grading_system_id=" + URLEncoder.encode(MiniProfilePrefence.getselected_subgrade(getActivity()), "UTF-8")
                    + "&apply_education_level_id=" + URLEncoder.encode(MiniProfilePrefence.getInterestedEducation(getActivity()), "UTF-8")
                    + "&apply_course_type_id=" + URLEncoder.encode(MiniProfilePrefence.getselected_coursetype(getActivity()), "UTF-8")
                    + "&interested_year=" + URLEncoder.encode(MiniProfilePrefence.getselectedyear(getActivity()), "UTF-8")
                    + "&interested_category_id=" + URLEncoder.encode(MiniProfilePrefence.getselected_areaofstudy(getActivity()), "UTF-8")
                    + "&interested_category_id_option2=" + URLEncoder.encode(MiniProfilePrefence.getselected_areaofstudyOption2(getActivity()), "UTF-8")
                    + "&valid_scores=" + URLEncoder.encode(MiniProfilePrefence.getvalid_scores(getActivity()), "UTF-8")
                    + "&qualified_exams=" + URLEncoder.encode(MiniProfilePrefence.getqualified_exam_scores(getActivity()), "UTF-8")
                    + "&qualified_exam_scores=" + URLEncoder.encode(MiniProfilePrefence.getqualified_exam_scores(getActivity()), "UTF-8")
                    + "&interested_country=" + URLEncoder.encode(selected_interested_countrys, "UTF-8")
                    + "&english_exam_level=" + URLEncoder.encode(MiniProfilePrefence.getenglish_exam_level(getActivity()), "UTF-8")

                    + "&gre_exam_date=" + URLEncoder.encode(str_gre_date, "UTF-8")
                    + "&gre_verbal_score=" + URLEncoder.encode(str_gre_verbal, "UTF-8")
                    + "&gre_verbal=" + URLEncoder.encode(str_gre_verbal_percent, "UTF-8")
                    + "&gre_quantitative_score=" + URLEncoder.encode(str_gre_quantative, "UTF-8")
                    + "&gre_quantitative=" + URLEncoder.encode(str_gre_quantative_percentage, "UTF-8")
                    + "&gre_analytical_writing_score=" + URLEncoder.encode(str_gre_analytical, "UTF-8")
                    + "&gre_analytical_writing=" + URLEncoder.encode(str_gre_analytical_percent, "UTF-8")

                    + "&gmat_exam_date=" + URLEncoder.encode(str_gmat_date, "UTF-8")
                    + "&gmat_verbal_score=" + URLEncoder.encode(str_gmat_verbal, "UTF-8")
                    + "&gmat_verbal=" + URLEncoder.encode(str_gmat_verbal_percent, "UTF-8")
                    + "&gmat_quantitative_score=" + URLEncoder.encode(str_gmat_quantative, "UTF-8")
                    + "&gmat_quantitative=" + URLEncoder.encode(str_gmat_quantative_percentm, "UTF-8")
                    + "&gmat_analytical_writing_score=" + URLEncoder.encode(str_gmat_analytical, "UTF-8")
                    + "&gmat_analytical_writing=" + URLEncoder.encode(str_gmat_analytical_percentage, "UTF-8")
                    + "&gmat_total_score=" + URLEncoder.encode(str_gmat_total_score, "UTF-8")
                    + "&gmat_total_percentage=" + URLEncoder.encode(str_gmat_total_score_percentage, "UTF-8")

                    + "&sat_exam_date=" + URLEncoder.encode(str_sat_date, "UTF-8")
                    + "&sat_raw_score=" + URLEncoder.encode(str_sat_rawscore, "UTF-8")
                    + "&sat_math_score=" + URLEncoder.encode(str_sat_mathscore, "UTF-8")
                    + "&sat_reading_score=" + URLEncoder.encode(str_sat_readingscore, "UTF-8")
                    + "&sat_writing_score=" + URLEncoder.encode(str_sat_writingscore, "UTF-8")
                    + "&sat_writing_language_score=" + URLEncoder.encode(str_sat_languagescore, "UTF-8")

                    + "&inr_budget_id=" + URLEncoder.encode(MiniProfilePrefence.getselected_inr_budget(getActivity()), "UTF-8")
                    + "&budget_id=" + URLEncoder.encode(budget_id, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }


        ServerConnector loginConnector = new ServerConnector(data);
        loginConnector.setDataDowmloadListner(response -> {
            try {

                // The progress dialog is dismissed before parsing, so it closes even when the
                // response is not valid JSON.
                if (dialog != null) {
                    dialog.dismiss();
                }

                JSONObject jsonObject = new JSONObject(response);
                int code = jsonObject.getInt("Code");
                String message = jsonObject.getString("Message");
                if (code == 200) {
                    // A Code of 200 marks the mini profile complete. In edit mode a short toast is
                    // shown before the confirmation dialog.
                    AppPreferences.setIsMiniProfileComplete(getActivity(),true);
                    if (isEdit) {
                        Toast.makeText(getActivity(), "Profile updated", Toast.LENGTH_SHORT).show();
                    }

                    AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                    builder1.setMessage("Thanks for telling us about your preferences we will now recommend you a few options based on your preferences ")
                            .setCancelable(false)
                            .setPositiveButton("Continue", (dialog1, which) -> {
                                Intent intent = new Intent(getActivity(), HomeActivity.class);
                                // NEW_TASK with CLEAR_TASK makes the home screen the only
                                // activity, so Back cannot return to the profile steps.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            });

                    AlertDialog alert11 = builder1.create();
                    alert11.show();


                } else {
                    // For any other code, the server's Message is shown and the user stays on this
                    // step.
                    AppUtils.showToastShort(getActivity(), message);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        loginConnector.execute(new String[]{AppUtils.ASIACreateMiniProfile});
    }

    /**
     * Shows a dialog listing budgetcountry. Choosing a row updates the flag and name, requests
     * budgets for that country when online, then closes the dialog.
     */
    private void countrypopup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.countrypopup, null);
        builder.setView(dialogView);

        ListView lv = (ListView) dialogView.findViewById(R.id.countrylist);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setcountrydata(position);
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    // The clicked position indexes budgetcountry directly, since the adapter is
                    // built over that list.
                    GetBudgets(budgetcountry.get(position).getId());
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });

        // progress is only assigned here, so BudgetCountry can show its spinner only after the
        // popup has been opened once.
        progress = (ProgressBar) dialogView.findViewById(R.id.progress);
        // The adapter wraps the same budgetcountry list that BudgetCountry fills, so rows that
        // arrive while the popup is open appear once notifyDataSetChanged runs.
        countryAdapter = new CountryListAdapter(getActivity(), budgetcountry);
        lv.setAdapter(countryAdapter);
        countryAdapter.notifyDataSetChanged();
        // The dialog is kept in a field so the row click handler can dismiss it.
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Updates the shown country name and flag from the chosen popup row. An empty image URL keeps
     * the previous flag.
     */
    private void setcountrydata(int position) {
        String image = budgetcountry.get(position).getImage();
        String countryname1 = budgetcountry.get(position).getName();
        countryname.setText(countryname1);
        if (!image.equals("")) {
            Picasso.with(getActivity()).load(image).into(flagimg);
        }

    }

    /**
     * Countries offered in the budget-country popup. BudgetCountry appends to it, and popup
     * positions index into it.
     */
    ArrayList<Country> budgetcountry = new ArrayList<>();

    /**
     * Requests the budget-country list with an empty search term and page number. A Code of 200
     * appends each returned country with its id, name, image and currency. The list is not cleared
     * first.
     */
    private void BudgetCountry() {
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
        String data = "";
        try {
            data = "search_country=" + URLEncoder.encode("", "UTF-8")
                    + "&page_number=" + URLEncoder.encode("", "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector dashboard = new ServerConnector(data);
        dashboard.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("Code");

                    if (code == 200) {
                        JSONObject payload = jsonObject.getJSONObject("Payload");
                        JSONArray countries = payload.getJSONArray("countries");
                        for (int i = 0; i < countries.length(); i++) {
                            String id = countries.getJSONObject(i).getString("id");
                            String name = countries.getJSONObject(i).getString("name");
                            String country_image = countries.getJSONObject(i).getString("country_image");
                            String currency = countries.getJSONObject(i).getString("currency");
                            Country country = new Country();
                            country.setId(id);
                            country.setName(name);
                            country.setImage(country_image);
                            country.setCurrency(currency);
                            budgetcountry.add(country);
                        }
                        // The adapter exists only after the popup has been opened, so without it
                        // the new rows are shown the next time the popup is built.
                        if (countryAdapter != null) {
                            countryAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dashboard.execute(new String[]{AppUtils.COUNTRYLIST});
    }

}
