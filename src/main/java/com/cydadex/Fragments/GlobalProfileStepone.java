/*
 * Runs the first step of a multi-step personal profile form. It prefills the fields from the
 * stored profile record for the current user, or from app preferences when no record exists. On
 * Next it validates the input, saves it through GblProfileManager, tells the host activity's
 * listener and starts GlobalProfileFutureUpdateService. onCreateView runs init, which wires the
 * widgets, before fillSavedValueToForm writes into them. The picker selections (country, native
 * language, gender, marital status, date) live in fields shared by the listeners, getFormValues
 * and validate. Next must call getFormValues before validate, because most checks read
 * gblPersonalInfo.
 */
package com.cydadex.Fragments;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cydadex.Activities.GlobalApplicationActivity;
import com.cydadex.Models.Country;
import com.cydadex.Models.GblPersonalInfo;
import com.cydadex.Models.NativeLanguageModel;
import com.cydadex.R;
import com.cydadex.Utils.AppLogger;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.db.CountryManager;
import com.cydadex.db.GblProfileManager;
import com.cydadex.services.GlobalProfileFutureUpdateService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

import static com.cydadex.Utils.AppUtils.toast;

/**
 * A single instance is the click listener for next, dob and dobimg and the item-selection listener
 * for the gender spinner.
 */
public class GlobalProfileStepone extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private static final String TAG = GlobalProfileStepone.class.getSimpleName();
    private ProgressDialog pDialog;
    RelativeLayout next;
    private EditText etFirstname, etMiddlename, etLastname, etPhonenumber, etSkypeid
            ;
    private AutoCompleteTextView etCountrycitinzip;
    TextView dob;
    private Spinner spinner;
    private RadioGroup martialradio;

    private GblPersonalInfo gblPersonalInfo;
    /**
     * Callback into the hosting activity, set through setListner. Next calls it with 1 only after
     * a successful save; while it is null, Next shows the saving error toast even if the save
     * succeeded.
     */
    GlobalApplicationActivity.onChange listner;
    Calendar maxCalendar;

    private ImageView dobimg;
    private List<NativeLanguageModel> nativeLanguageList;

    public void setListner(GlobalApplicationActivity.onChange listner) {
        this.listner = listner;
    }

    private List<Country> countries;

    /**
     * myCalendar holds the date the picker opens on and receives the picked date; minCalendar is
     * the picker's lower bound.
     */
    Calendar myCalendar = Calendar.getInstance();
    Calendar minCalendar = Calendar.getInstance();
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // The picked year, month and day are copied into myCalendar, and updateLabel then
            // writes that date into dob, which getFormValues reads as the date of birth.
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init has to run before fillSavedValueToForm, because the fill writes into views,
        // genderList and radio buttons that only exist after init.
        View view = inflater.inflate(R.layout.globalprofilestepone, container, false);
        init(view);
        fillSavedValueToForm();
        return view;
    }


    private void init(View view) {
        maxCalendar = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        // The latest selectable birth date is today's month and day fifteen years back; in year Y
        // the picker stops at the same day in year Y minus 15.
        maxCalendar.set(calendar.get(Calendar.YEAR) - 15, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        minCalendar.set(1950, 1, 1);
        // The default opening year is also fifteen years back, so with an empty dob the dialog
        // opens inside the allowed range.
        myCalendar.set(calendar.get(Calendar.YEAR) - 15, 1, 1);
        pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Please wait...");
        pDialog.setCanceledOnTouchOutside(false);

        next = view.findViewById(R.id.next);
        next.setOnClickListener(this);
        dob = view.findViewById(R.id.dob);
        dob.setOnClickListener(this);
        dobimg = view.findViewById(R.id.dobimg);
        dobimg.setOnClickListener(this);
        spinner = view.findViewById(R.id.spinner);
        spinner.setOnItemSelectedListener(this);
        setGenderAdapter();
        etFirstname = view.findViewById(R.id.firstname);
        etMiddlename = view.findViewById(R.id.middlename);
        etLastname = view.findViewById(R.id.lastname);
        etCountrycitinzip = view.findViewById(R.id.countrycitinzip);
        nativeLanguage_actv = view.findViewById(R.id.nativeLanguage_actv);
        etPhonenumber = view.findViewById(R.id.phonenumber);
        etSkypeid = view.findViewById(R.id.skypeid);
        martialradio = view.findViewById(R.id.martialradio);
        rbSingle = view.findViewById(R.id.single);
        rbMarried = view.findViewById(R.id.married);
        // Maps the checked button to the marital status string that getFormValues stores; any
        // other id leaves maritialstatus unchanged.
        martialradio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.single:
                        maritialstatus = "single";
                        break;

                    case R.id.married:
                        maritialstatus = "married";
                        break;

                }
            }
        });

        // Starts with no button checked, so validate rejects the form until the user or
        // fillSavedValueToForm checks one; the -1 id this sends to the listener matches neither
        // case.
        martialradio.clearCheck();
        gblPersonalInfo = new GblPersonalInfo();
        setupCountriesForSelection();
        setUpNativeLanguageForSelection();
    }

    List<String> genderList = new ArrayList<>();

    /**
     * Position 0 is the placeholder "Select", which onItemSelected turns into an empty gender.
     * That leaves Male at index 1 and Female at index 2, the indexes fillSavedValueToForm
     * searches.
     */
    private void setGenderAdapter() {

        genderList.add("Select");
        genderList.add("Male");
        genderList.add("Female");

        ArrayAdapter dataAdapter = new ArrayAdapter(getActivity(), R.layout.item_gender_spnr, genderList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
    }

    private void setupCountriesForSelection() {
        // selectedCountry changes only when a suggestion is picked or a fill method sets it. Typed
        // text leaves the earlier selection in place, and validate then compares the text against
        // that selection.
        countries = CountryManager.getCountries();
        ArrayAdapter<Country> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, countries);
        etCountrycitinzip.setAdapter(adapter);
        etCountrycitinzip.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Adapter adapter = parent.getAdapter();
                selectedCountry = (Country) adapter.getItem(position);
            }
        });


    }

    private String selectedNativeLanguage;

    /**
     * Expects the preference value to be a JSON array whose elements each have "id" and
     * "language_name". On JSONException the loop stops, the list keeps only the entries added so
     * far (possibly none), and the adapter is still built from it.
     */
    private void setUpNativeLanguageForSelection() {
        nativeLanguageList = new ArrayList<NativeLanguageModel>();
        String nativeLanguage = AppPreferences.getNativeLanguage(getContext());
        try {
            JSONArray jsonArray = new JSONArray(nativeLanguage);
            for (int i = 0; i < jsonArray.length(); i++) {
                String mId = jsonArray.getJSONObject(i).getString("id");
                String mLanguageName = jsonArray.getJSONObject(i).getString("language_name");
                NativeLanguageModel nativeLanguageModel = new NativeLanguageModel();
                nativeLanguageModel.setId(mId);
                nativeLanguageModel.setLanguage_name(mLanguageName);
                nativeLanguageList.add(nativeLanguageModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ArrayAdapter<NativeLanguageModel> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, nativeLanguageList);
        nativeLanguage_actv.setAdapter(adapter);
        // Suggestions appear after the first typed character.
        nativeLanguage_actv.setThreshold(1);
        nativeLanguage_actv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NativeLanguageModel adapter = (NativeLanguageModel) parent.getAdapter().getItem(position);
                // Set only by picking from the dropdown or by restoring a saved value. isValid
                // later overwrites the stored native language with the list entry that exactly
                // matches the typed text.
                selectedNativeLanguage = adapter.getLanguage_name();

            }
        });


    }


    /**
     * Writes yyyy-MM-dd, the same pattern openDatePickerDialog parses back, so reopening the
     * picker starts on the date shown.
     */
    private void updateLabel() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        dob.setText(sdf.format(myCalendar.getTime()));
    }

    private AutoCompleteTextView nativeLanguage_actv;

    private RadioButton rbMarried, rbSingle;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dob:
                openDatePickerDialog();
                break;
            case R.id.dobimg:
                openDatePickerDialog();
                break;
            // Copies the form into gblPersonalInfo, then validates and saves. Only a true save
            // result with a listener set advances the step and starts the update service; every
            // other case toasts the saving error. A validation failure shows its own toast and
            // skips the save.
            case R.id.next:
                getFormValues();
                if (validate()) {
                    boolean saved = false;
                    if (gblPersonalInfo != null) {
                        saved = GblProfileManager.savePersonalInfo(gblPersonalInfo);
                    }
                    if (listner != null && saved) {
                        listner.onchange(1);
                        Intent service = new Intent(getContext(), GlobalProfileFutureUpdateService.class);
                        getContext().startService(service);
                    } else {
                        toast(getActivity(), getString(R.string.error_msg_saving_in_db));
                    }
                }
                break;


        }
    }


    private void openDatePickerDialog() {

        // When dob holds a parsable yyyy-MM-dd date, the picker opens on it. Unparsable text is
        // only logged, and myCalendar keeps its previous value.
        if (!dob.getText().toString().isEmpty()) {
            String str_birthDateText = dob.getText().toString();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date reg_date = new Date();
            try {
                reg_date = sdf.parse(str_birthDateText);
                myCalendar.setTime(reg_date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        DatePickerDialog dialog = new DatePickerDialog(getActivity(), date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        // The upper bound is the fifteen-years-back date from init; the lower bound comes from
        // minCalendar.
        dialog.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());
        dialog.getDatePicker().setMinDate(minCalendar.getTimeInMillis());
        dialog.show();
    }

    private void fillSavedValueToForm() {
        // Prefers the stored record for the current user id and falls back to preference values
        // when there is none.
        GblPersonalInfo personalInfo = GblProfileManager.getPersonalInfo(AppPreferences.getID(getActivity()));

        if (personalInfo != null) {
            AppLogger.logD("GPA1", "IF :" + personalInfo.toString());
            setValueToEditText(etFirstname, personalInfo.getFirstName());
            setValueToEditText(etMiddlename, personalInfo.getMiddleName());
            setValueToEditText(etLastname, personalInfo.getLastName());
            // Citizenship is stored as a country id and resolved to a Country for display. An
            // unknown id gives empty text and a null selectedCountry, so validate will ask for a
            // country.
            selectedCountry = CountryManager.getCountry(personalInfo.getCountyOfCitizenship());
            setValueToEditText(etCountrycitinzip, selectedCountry != null ? selectedCountry.getName() : "");
            setValueToEditText(etPhonenumber, personalInfo.getPhoneNumber());
            setValueToTextView(dob, personalInfo.getDateOfBirth());
            setValueToEditText(etSkypeid, personalInfo.getSkypeId());
            setValueToEditText(nativeLanguage_actv, personalInfo.getNativeLanguage());
            selectedNativeLanguage = personalInfo.getNativeLanguage();
            // Any status other than exactly "married" checks Single, and the check fires the radio
            // listener, which sets maritialstatus.
            if (personalInfo.getMaritalStatus().equals("married")) {
                rbMarried.setChecked(true);
            } else {
                rbSingle.setChecked(true);
            }

            strgender = personalInfo.getGender();

            if (!TextUtils.isEmpty(strgender)) {
                // The match ignores case, so a stored "female" selects index 2. That selection
                // reaches onItemSelected, which sets strgender to the list text "Female".
                for (int i = 0; i < genderList.size(); i++) {
                    String gender = genderList.get(i);
                    if (gender.equalsIgnoreCase(strgender)) {
                        spinner.setSelection(i);
                    }
                }
            }
        } else {
            fillFormWithPreferencesValue();
        }

        // Places the cursor at the end of the prefilled first name.
        int length = etFirstname.getText().toString().length();
        etFirstname.setSelection(length);


    }

    /**
     * Used only when no stored profile exists. The middle name is cleared, and the country and
     * phone are filled only when the stored country id resolves.
     */
    private void fillFormWithPreferencesValue() {

        setValueToEditText(etFirstname, AppPreferences.getFirstName(getActivity()));
        setValueToEditText(etMiddlename, "");
        setValueToEditText(etLastname, AppPreferences.getLastName(getActivity()));
        selectedCountry = CountryManager.getCountry(AppPreferences.getCountryId(getActivity()));
        if (selectedCountry != null) {
            setValueToEditText(etCountrycitinzip, selectedCountry != null ? selectedCountry.getName() : "");
            String fullMobileNo = AppPreferences.getMobile(getActivity());
            String mobile = selectedCountry.getCountry_calling_code();
            // strip the country calling code from the stored mobile number
            if (mobile != null && fullMobileNo != null) {
                // With a stored number "+99 123456" and calling code "+99", this gives " 123456",
                // which the trim below reduces to "123456". replace drops every occurrence of the
                // code, not only a leading one.
                fullMobileNo = fullMobileNo.replace(mobile, "");
            }
            setValueToEditText(etPhonenumber, fullMobileNo != null ? fullMobileNo.trim() : "");

        }

        String dob2 = AppPreferences.getDateOfBirth(getActivity());
        if (dob2 != null) {
            SimpleDateFormat sdf = new SimpleDateFormat(dob2, Locale.US);

            dob2 = sdf.format(myCalendar.getTime());
        }
        setValueToTextView(dob, dob2);
    }

    private void setValueToEditText(EditText editText, String value) {
        // TextUtils.isEmpty also covers null, so both null and "" leave the field empty.
        if (TextUtils.isEmpty(value)) {
            editText.setText("");
        } else {
            editText.setText(value);
        }
    }

    private void setValueToTextView(TextView textView, String value) {
        if (TextUtils.isEmpty(value)) {
            textView.setText("");
        } else {
            textView.setText(value);
        }
    }

    // the typed native language must match one of the listed languages
    private boolean isValid() {
        // Compares each list name exactly and case-sensitively with the trimmed typed text. The
        // first match is written into gblPersonalInfo, replacing what getFormValues stored. An
        // empty list always returns false.
        boolean isValid = false;
        for (int i = 0; i < nativeLanguageList.size(); i++) {
            String listValue = nativeLanguageList.get(i).getLanguage_name();
                   
            if (listValue.equals(nativeLanguage_actv.getText().toString().trim())) {
                isValid = true;
                gblPersonalInfo.setNativeLanguage(nativeLanguageList.get(i).getLanguage_name());
                break;
            } else {
                isValid = false;
            }
        }
        return isValid;
    }

    private Country selectedCountry;
    private String maritialstatus = "", strgender = "";

    private void getFormValues() {
        // Snapshots the widgets and selection fields into the shared gblPersonalInfo on every Next
        // press. A missing country selection is stored as "" and a null native language as "".
        gblPersonalInfo.setUserId(AppPreferences.getID(getActivity()));
        gblPersonalInfo.setFirstName(etFirstname.getText().toString());
        gblPersonalInfo.setMiddleName(etMiddlename.getText().toString());
        gblPersonalInfo.setLastName(etLastname.getText().toString());
        gblPersonalInfo.setCountyOfCitizenship(selectedCountry != null ? selectedCountry.getId() : "");
        gblPersonalInfo.setPhoneNumber(etPhonenumber.getText().toString());
        gblPersonalInfo.setDateOfBirth(dob.getText().toString());
        gblPersonalInfo.setSkypeId(etSkypeid.getText().toString());
        gblPersonalInfo.setNativeLanguage(selectedNativeLanguage == null ? "" : selectedNativeLanguage);
        gblPersonalInfo.setMaritalStatus(maritialstatus);
        gblPersonalInfo.setGender(strgender);

        // Reads the stored record again so its passport values go into the object being saved.
        // Null passport values become empty strings.
        GblPersonalInfo personalInfo = GblProfileManager.getPersonalInfo(AppPreferences.getID(getActivity()));

        // carry over the stored passport details
        if (personalInfo != null) {
            String passporNumber = personalInfo.getPassporNumber();
            if (passporNumber == null) {
                passporNumber = "";
            }
            String passporPassportIssuingCountryId = personalInfo.getPassporPassportIssuingCountryId();
            if (passporPassportIssuingCountryId == null) {
                passporPassportIssuingCountryId = "";
            }

            gblPersonalInfo.setPassporNumber(passporNumber);
            gblPersonalInfo.setPassporPassportIssuingCountryId(passporPassportIssuingCountryId);
        }
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure, which toasts a message,
     * focuses the matching field and returns false. The country check needs non-empty text, a
     * selected Country, and text equal to that country's name or its toString.
     */
    private boolean validate() {
        if (TextUtils.isEmpty(gblPersonalInfo.getFirstName())) {
            toast(getActivity(), "Enter first name");
            requestFocus(etFirstname);
            return false;
        } else if (TextUtils.isEmpty(gblPersonalInfo.getLastName())) {
            toast(getActivity(), "Enter last name");
            etLastname.requestFocus();
            requestFocus(etLastname);
            return false;
        } else if (TextUtils.isEmpty(etCountrycitinzip.getText().toString().trim()) || selectedCountry == null
                || !(etCountrycitinzip.getText().toString().trim().equals(selectedCountry.getName())
                || etCountrycitinzip.getText().toString().trim().equals(selectedCountry.toString().trim()))) {
            toast(getActivity(), "Enter Country of Citizenship");
            requestFocus(etCountrycitinzip);
            return false;
        } else if (TextUtils.isEmpty(gblPersonalInfo.getDateOfBirth())) {
            toast(getActivity(), "Enter date of birth");
            requestFocus(dob);
            return false;
        } else if (strgender.equals("")) {
            toast(getActivity(), "Select your gender");
            requestFocus(spinner);
            return false;
        } else if (TextUtils.isEmpty(gblPersonalInfo.getPhoneNumber())) {
            toast(getActivity(), "Enter valid phone number");
            requestFocus(etPhonenumber);
            return false;
        } else if (!TextUtils.isEmpty(gblPersonalInfo.getPhoneNumber()) && (gblPersonalInfo.getPhoneNumber().length() < 6)) {
            toast(getActivity(), "Phone number length must be at least 6.");
            requestFocus(etPhonenumber);
            return false;
        } else if (!isValid()) {
            toast(getActivity(), "Select native language from list shown");
            requestFocus(nativeLanguage_actv);
            return false;
        } else if (martialradio.getCheckedRadioButtonId() == -1) {
            toast(getActivity(), "Select marital status");
            requestFocus(martialradio);
            return false;
        }
        return true;
    }

    private void requestFocus(View view) {

        // A null view is ignored. Otherwise the parent is asked to bring the view into view before
        // it takes focus.
        if (view != null) {
            view.getParent().requestChildFocus(view, view);
            view.requestFocus();
        }

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Index 0 is the "Select" placeholder and maps to "", which validate rejects; index 1
        // gives "Male".
        if (i > 0) {
            strgender = adapterView.getItemAtPosition(i).toString();
        } else {
            strgender = "";
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
