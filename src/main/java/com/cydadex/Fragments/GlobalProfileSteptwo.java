package com.cydadex.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.cydadex.Activities.GlobalApplicationActivity;
import com.cydadex.Models.Address;
import com.cydadex.Models.Country;
import com.cydadex.Models.EmergencyContact;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.db.CountryManager;
import com.cydadex.db.GblProfileManager;
import com.cydadex.services.GlobalProfileFutureUpdateService;

import java.util.List;

/**
 * Step 2 of the global application profile: contact details, i.e. residential and mailing address
 * (tables gbl_personal_info_address, types "regidential" and "mailing") and the emergency contact (emergency_contact).
 */
public class GlobalProfileSteptwo extends Fragment implements View.OnClickListener {

    private static final String RESIDENTIAL = "regidential";
    private static final String MAILING = "mailing";

    GlobalApplicationActivity.onChange listner;
    RelativeLayout next;
    private EditText etResAddress, etResStreet, etResCity, etResState, etResZip;
    private AutoCompleteTextView etResCountry;
    private EditText etMailAddress, etMailStreet, etMailCity, etMailState, etMailZip;
    private AutoCompleteTextView etMailCountry;
    private CheckBox cbSameAddress;
    private LinearLayout mailingLay;
    private EditText etEmFirstname, etEmLastname, etEmRelationship, etEmPhone, etEmEmail;

    private List<Country> countries;
    // country ids of the two addresses (the fields show the names)
    private String resCountryId = "", mailCountryId = "";

    public void setListner(GlobalApplicationActivity.onChange listner) {
        this.listner = listner;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.globalprofilesteptwo, container, false);
        init(view);
        fillSavedValueToForm();
        return view;
    }

    private void init(View view) {
        next = (RelativeLayout) view.findViewById(R.id.next);
        next.setOnClickListener(this);

        etResAddress = (EditText) view.findViewById(R.id.res_address);
        etResStreet = (EditText) view.findViewById(R.id.res_street_number);
        etResCity = (EditText) view.findViewById(R.id.res_city);
        etResState = (EditText) view.findViewById(R.id.res_state);
        etResZip = (EditText) view.findViewById(R.id.res_zip_code);
        etResCountry = (AutoCompleteTextView) view.findViewById(R.id.res_country);

        cbSameAddress = (CheckBox) view.findViewById(R.id.same_as_residential);
        mailingLay = (LinearLayout) view.findViewById(R.id.mailing_lay);
        cbSameAddress.setOnCheckedChangeListener((buttonView, isChecked) ->
                mailingLay.setVisibility(isChecked ? View.GONE : View.VISIBLE));

        etMailAddress = (EditText) view.findViewById(R.id.mail_address);
        etMailStreet = (EditText) view.findViewById(R.id.mail_street_number);
        etMailCity = (EditText) view.findViewById(R.id.mail_city);
        etMailState = (EditText) view.findViewById(R.id.mail_state);
        etMailZip = (EditText) view.findViewById(R.id.mail_zip_code);
        etMailCountry = (AutoCompleteTextView) view.findViewById(R.id.mail_country);

        etEmFirstname = (EditText) view.findViewById(R.id.emergency_firstname);
        etEmLastname = (EditText) view.findViewById(R.id.emergency_lastname);
        etEmRelationship = (EditText) view.findViewById(R.id.emergency_relationship);
        etEmPhone = (EditText) view.findViewById(R.id.emergency_phone);
        etEmEmail = (EditText) view.findViewById(R.id.emergency_email);

        countries = CountryManager.getCountries();
        etResCountry.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, countries));
        etMailCountry.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, countries));
    }

    private void fillSavedValueToForm() {
        String userId = AppPreferences.getID(getActivity());

        Address residential = GblProfileManager.getAddress(userId, RESIDENTIAL);
        if (residential != null) {
            setText(etResAddress, residential.getAddress());
            setText(etResStreet, residential.getStreetNumber());
            setText(etResCity, residential.getCity());
            setText(etResState, residential.getState());
            setText(etResZip, residential.getPostalCode());
            resCountryId = residential.getCountry() != null ? residential.getCountry() : "";
            setText(etResCountry, countryName(resCountryId));
        }

        Address mailing = GblProfileManager.getAddress(userId, MAILING);
        if (mailing != null) {
            setText(etMailAddress, mailing.getAddress());
            setText(etMailStreet, mailing.getStreetNumber());
            setText(etMailCity, mailing.getCity());
            setText(etMailState, mailing.getState());
            setText(etMailZip, mailing.getPostalCode());
            mailCountryId = mailing.getCountry() != null ? mailing.getCountry() : "";
            setText(etMailCountry, countryName(mailCountryId));
        }

        EmergencyContact contact = GblProfileManager.getEmergencyContact(userId);
        if (contact != null) {
            setText(etEmFirstname, contact.getFirstName());
            setText(etEmLastname, contact.getLastName());
            setText(etEmRelationship, contact.getRelationship());
            setText(etEmPhone, contact.getPhoneNumber());
            setText(etEmEmail, contact.getEmail());
        }
    }

    // the address tables keep the country id; an unknown id is shown as it is
    private String countryName(String id) {
        Country country = CountryManager.getCountry(id);
        return country != null ? country.getName() : id;
    }

    // id of the country typed or picked in the field; the saved id while its shown name is unchanged
    private String countryId(AutoCompleteTextView view, String savedId) {
        String name = text(view);
        String id = CountryManager.getCountryId(name);
        if (id != null) {
            return id;
        }
        return !name.isEmpty() && name.equals(countryName(savedId)) ? savedId : "";
    }

    private void setText(EditText editText, String value) {
        editText.setText(TextUtils.isEmpty(value) ? "" : value);
    }

    private String text(EditText editText) {
        return editText.getText().toString().trim();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next:
                if (validate()) {
                    if (save()) {
                        if (listner != null) {
                            listner.onchange(2);
                        }
                        Intent service = new Intent(getContext(), GlobalProfileFutureUpdateService.class);
                        getContext().startService(service);
                    } else {
                        AppUtils.toast(getActivity(), getString(R.string.error_msg_saving_in_db));
                    }
                }
                break;
        }
    }

    private boolean validate() {
        resCountryId = countryId(etResCountry, resCountryId);
        mailCountryId = countryId(etMailCountry, mailCountryId);
        if (text(etResAddress).isEmpty()) {
            return fail("Enter residential address", etResAddress);
        } else if (text(etResCity).isEmpty()) {
            return fail("Enter residential city", etResCity);
        } else if (resCountryId.isEmpty()) {
            return fail("Select residential country from list shown", etResCountry);
        } else if (!cbSameAddress.isChecked() && text(etMailAddress).isEmpty()) {
            return fail("Enter mailing address", etMailAddress);
        } else if (!cbSameAddress.isChecked() && text(etMailCity).isEmpty()) {
            return fail("Enter mailing city", etMailCity);
        } else if (!cbSameAddress.isChecked() && mailCountryId.isEmpty()) {
            return fail("Select mailing country from list shown", etMailCountry);
        } else if (text(etEmFirstname).isEmpty()) {
            return fail("Enter emergency contact first name", etEmFirstname);
        } else if (text(etEmRelationship).isEmpty()) {
            return fail("Enter relationship with emergency contact", etEmRelationship);
        } else if (text(etEmPhone).length() < 6) {
            return fail("Enter valid emergency contact phone number", etEmPhone);
        } else if (!text(etEmEmail).isEmpty() && !AppUtils.isEmailValid(etEmEmail)) {
            return fail("Enter valid emergency contact email", etEmEmail);
        }
        return true;
    }

    private boolean fail(String message, View view) {
        AppUtils.toast(getActivity(), message);
        AppUtils.requestFocus(view);
        return false;
    }

    private boolean save() {
        String userId = AppPreferences.getID(getActivity());

        Address residential = new Address();
        residential.setUserId(userId);
        residential.setAddressType(RESIDENTIAL);
        residential.setAddress(text(etResAddress));
        residential.setStreetNumber(text(etResStreet));
        residential.setCity(text(etResCity));
        residential.setState(text(etResState));
        residential.setPostalCode(text(etResZip));
        residential.setCountry(resCountryId);

        Address mailing = new Address();
        mailing.setUserId(userId);
        mailing.setAddressType(MAILING);
        if (cbSameAddress.isChecked()) {
            mailing.setAddress(residential.getAddress());
            mailing.setStreetNumber(residential.getStreetNumber());
            mailing.setCity(residential.getCity());
            mailing.setState(residential.getState());
            mailing.setPostalCode(residential.getPostalCode());
            mailing.setCountry(residential.getCountry());
        } else {
            mailing.setAddress(text(etMailAddress));
            mailing.setStreetNumber(text(etMailStreet));
            mailing.setCity(text(etMailCity));
            mailing.setState(text(etMailState));
            mailing.setPostalCode(text(etMailZip));
            mailing.setCountry(mailCountryId);
        }

        EmergencyContact contact = new EmergencyContact();
        contact.setUserId(userId);
        contact.setFirstName(text(etEmFirstname));
        contact.setLastName(text(etEmLastname));
        contact.setRelationship(text(etEmRelationship));
        contact.setPhoneNumber(text(etEmPhone));
        contact.setEmail(text(etEmEmail));

        return GblProfileManager.saveAddress(residential)
                & GblProfileManager.saveAddress(mailing)
                & GblProfileManager.saveEmergencyContact(contact);
    }
}
