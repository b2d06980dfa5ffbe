/*
 * Renders an editable education form in a RecyclerView, one per Education entry, filling the
 * fields from the model and from the country, education level and grade lookups. The add-more and
 * remove buttons are shown or hidden by row position and list size, and their taps go to a
 * caller-set OnAddMoreClickedListener; the adapter itself never changes the list. The level field
 * opens a pick list of level titles loaded in the constructor. The grades field opens a dialog of
 * grade groups and divisions parsed from a JSON string kept in preferences. Choices are written
 * only into the fields' text, not back into the Education objects.
 */
package com.cydadex.Adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Models.Country;
import com.cydadex.Models.Education;
import com.cydadex.Models.EducationLevel;
import com.cydadex.Models.Grade;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.ViewUtil;
import com.cydadex.db.CountryManager;
import com.cydadex.db.EducationLevelManager;
import com.cydadex.db.GradesDataManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GblEducationAdapter extends RecyclerView.Adapter<GblEducationAdapter.EducationFormViewHolder> {

    private Context mContext;
    private List<Education> mEducationList;
    private OnAddMoreClickedListener listener;
    private List<Country> mCountries;
    private List<EducationLevel> mEducationLevelList;
    private List<Grade> mGradesList;

    /**
     * Level and grade lists are fetched once here and reused for every row.
     */
    public GblEducationAdapter(Context context, List<Education> mEducationList, List<Country> mCountries) {
        mContext = context;
        this.mEducationList = mEducationList;
        this.mCountries = mCountries;
        mEducationLevelList = EducationLevelManager.getEducationLevelsList();
        mGradesList = GradesDataManager.getGrades();
    }

    @Override
    public EducationFormViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EducationFormViewHolder(LayoutInflater.from(mContext).inflate(R.layout.education_form, parent, false));
    }

    @Override
    public void onBindViewHolder(final EducationFormViewHolder holder, int position) {

        Education education = mEducationList.get(position);

        // Each field is tagged with its name plus the row index, for example "etGrades1" for row
        // 1. Retagging on every bind keeps a reused holder's tags matching its current position.
        holder.etEducationLavel.setTag("etEducationLavel" + position);
        holder.etStartYear.setTag("etStartYear" + position);
        holder.etCompletionYear.setTag("etCompletionYear" + position);
        holder.etCountry.setTag("etCountry" + position);
        holder.etInstituteName.setTag("etInstituteName" + position);
        holder.etInstituteAddress.setTag("etInstituteAddress" + position);
        holder.etProgrammeName.setTag("etProgrammeName" + position);
        holder.etPrimaryLanguage.setTag("etPrimaryLanguage" + position);
        holder.etGrades.setTag("etGrades" + position);

        // Stored ids are turned into display names. An unknown level or country leaves the field
        // empty.
        EducationLevel eduLevel = EducationLevelManager.getEducationLevel(education.getEducationLevel());
        ViewUtil.setText(holder.etEducationLavel, eduLevel != null ? eduLevel.getTitle() : "");
        ViewUtil.setText(holder.etStartYear, education.getStartYear());
        ViewUtil.setText(holder.etCompletionYear, education.getCompletionYear());
        Country country = CountryManager.getCountry(education.getCountryOfEducation());
        ViewUtil.setText(holder.etCountry, country != null ? country.getName() : "");
        ViewUtil.setText(holder.etInstituteName, education.getInstituteName());
        ViewUtil.setText(holder.etInstituteAddress, education.getInstituteAddress());
        ViewUtil.setText(holder.etProgrammeName, education.getProgrammeName());
        ViewUtil.setText(holder.etPrimaryLanguage, education.getPrimaryLanguageOfInstitute());
        String gradeName = GradesDataManager.getGradeName(education.getGrade());
        ViewUtil.setText(holder.etGrades, gradeName);

        // With n rows: a single row shows only Add. The last row at index 2 shows only Remove. A
        // last row below index 2 shows both, and every other row, including a last row past index
        // 2, shows only Remove. For example, with n=2, row 0 shows Remove and row 1 shows both;
        // with n=3, row 2 shows only Remove.
        if (position == 0 && (mEducationList.size() - 1) == 0) {
            holder.tvAddMore.setVisibility(View.VISIBLE);
            holder.tvRemoveThis.setVisibility(View.GONE);
        } else if (position == (mEducationList.size() - 1) && position == 2) {
            holder.tvAddMore.setVisibility(View.GONE);
            holder.tvRemoveThis.setVisibility(View.VISIBLE);
        } else if (position == (mEducationList.size() - 1) && position < 2) {
            holder.tvAddMore.setVisibility(View.VISIBLE);
            holder.tvRemoveThis.setVisibility(View.VISIBLE);
        } else {
            holder.tvAddMore.setVisibility(View.GONE);
            holder.tvRemoveThis.setVisibility(View.VISIBLE);
        }

        // A new suggestion adapter is created on each bind, and each Country's toString supplies
        // the text it shows.
        ArrayAdapter<Country> adapter =
                new ArrayAdapter<Country>
                        (mContext, android.R.layout.simple_dropdown_item_1line, mCountries);
        holder.etCountry.setAdapter(adapter);

        // The dialog lists level titles in mEducationLevelList order. The chosen index i reads the
        // same array, and only the title text is written to the field.
        holder.etEducationLavel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
                final String[] levelNames = getEducationLevelsArray();
                alertDialogBuilder.setTitle("Select highest qualification").setItems(levelNames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        holder.etEducationLavel.setText(levelNames[i]);
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });

        // The grouped list is rebuilt from preferences on every tap.
        holder.etGrades.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialog dailog = new Dialog(mContext);

                dailog.setContentView(R.layout.dialog_grade_list);


                ArrayList<MyCustomGradeModel> myCustomGradeModels = getGeadesArrayNew();
                RecyclerView rv_grade = (RecyclerView) dailog.findViewById(R.id.rv_grade);
                CustomGradeAdapter adapter = new CustomGradeAdapter(mContext, myCustomGradeModels);
                rv_grade.setLayoutManager(new LinearLayoutManager(mContext));
                rv_grade.setAdapter(adapter);
                // The pos passed back indexes myCustomGradeModels, which holds headers and
                // divisions together, so the title written is whichever entry sits at that index.
                adapter.setListener(new CustomGradeAdapter.Onclick() {
                    @Override
                    public void onclick(View v, int pos) {
                        holder.etGrades.setText(myCustomGradeModels.get(pos).getTitle());
                        dailog.dismiss();
                    }
                });

                dailog.show();


            }
        });

    }

    @Override
    public int getItemCount() {
        return mEducationList.size();
    }

    /**
     * The listener may stay unset, in which case add and remove taps do nothing.
     */
    public void setOnAddOrRemoveClickedListener(OnAddMoreClickedListener listener) {
        this.listener = listener;
    }

    public interface OnAddMoreClickedListener {

        void onAddMoreClicked(View view, int position);

        void onRemoveThisClicked(View view, int position);
    }

    /**
     * Holds one form's fields and routes add and remove taps to the listener, passing the row's
     * position.
     */
    class EducationFormViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        EditText etEducationLavel;

        EditText etStartYear;

        EditText etCompletionYear;

        AutoCompleteTextView etCountry;

        EditText etInstituteName;

        EditText etInstituteAddress;

        EditText etProgrammeName;

        EditText etPrimaryLanguage;

        EditText etGrades;

        RelativeLayout relLayEduLevelContainer;

        RelativeLayout gradesEtContainer;

        TextView tvAddMore;

        TextView tvRemoveThis;


        public EducationFormViewHolder(View itemView) {
            super(itemView);

            relLayEduLevelContainer = (RelativeLayout) itemView.findViewById(R.id.edu_level_container);
            gradesEtContainer = (RelativeLayout) itemView.findViewById(R.id.grades_et_container);

            etEducationLavel = (EditText) itemView.findViewById(R.id.et_edu_lavel);

            etStartYear = (EditText) itemView.findViewById(R.id.et_course_start_year);

            etCompletionYear = (EditText) itemView.findViewById(R.id.et_course_completion_year);

            etCountry = (AutoCompleteTextView) itemView.findViewById(R.id.auto_country_of_edu);

            etInstituteName = (EditText) itemView.findViewById(R.id.et_institute_name);

            etInstituteAddress = (EditText) itemView.findViewById(R.id.institute_address);

            etProgrammeName = (EditText) itemView.findViewById(R.id.et_programme_name);

            etPrimaryLanguage = (EditText) itemView.findViewById(R.id.et_primary_language);

            etGrades = (EditText) itemView.findViewById(R.id.et_grades);

            tvAddMore = (TextView) itemView.findViewById(R.id.tv_add_more);
            tvAddMore.setOnClickListener(this);

            tvRemoveThis = (TextView) itemView.findViewById(R.id.tv_remove_this);
            tvRemoveThis.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // getLayoutPosition gives the position as currently laid out, which can briefly differ
            // from the adapter position just after a data change.
            if (view.getId() == R.id.tv_add_more) {
                if (listener != null) {
                    listener.onAddMoreClicked(view, getLayoutPosition());
                }
            } else if (view.getId() == R.id.tv_remove_this) {
                if (listener != null) {
                    listener.onRemoveThisClicked(view, getLayoutPosition());
                }
            }
        }

    }

    /**
     * Returns level titles in list order, so index i matches mEducationLevelList.get(i).
     */
    private String[] getEducationLevelsArray() {
        String[] levels = new String[mEducationLevelList.size()];
        for (int i = 0; i < mEducationLevelList.size(); i++) {
            levels[i] = mEducationLevelList.get(i).getTitle();
        }
        return levels;
    }

    /**
     * Flattens the "Payload" array into header entries, each followed by its divisions. For
     * example, one group {id "1", name "A", divisions [{"11","A1"},{"12","A2"}]} gives A (header),
     * A1, A2. A parse error stops the loop and returns the entries added so far; a stored string
     * that cannot be parsed gives an empty list.
     */
    private ArrayList<MyCustomGradeModel> getGeadesArrayNew() {
        ArrayList<MyCustomGradeModel> levels = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONObject(AppPreferences.getGradeString(mContext)).getJSONArray("Payload");


            for (int i = 0; i < jsonArray.length(); i++) {
                String id = jsonArray.getJSONObject(i).getString("id");
                String name = jsonArray.getJSONObject(i).getString("name");
                JSONArray divisions = jsonArray.getJSONObject(i).getJSONArray("divisions");
                MyCustomGradeModel currentModel = new MyCustomGradeModel();
                currentModel.setIsHeader(true);
                currentModel.setTitle(name);
                currentModel.setId(id);
                levels.add(currentModel);
                for (int j = 0; j < divisions.length(); j++) {
                    JSONObject json = divisions.getJSONObject(j);
                    MyCustomGradeModel divisionModel = new MyCustomGradeModel();
                    divisionModel.setIsHeader(false);
                    divisionModel.setId(json.getString("id"));
                    divisionModel.setTitle(json.getString("name"));
                    levels.add(divisionModel);

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return levels;
    }

    private String[] getGeadesArray() {
        String[] grades = new String[mGradesList.size()];
        for (int i = 0; i < mGradesList.size(); i++) {
            grades[i] = mGradesList.get(i).getGradeName();
        }
        return grades;
    }

    /**
     * One entry in the grade dialog. isHeader separates a group name from its divisions, and
     * toString returns the title, so the title appears wherever the entry is shown as text.
     */
    class MyCustomGradeModel {
        private boolean isHeader;
        private String title;
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public boolean getIsHeader() {
            return isHeader;
        }

        public void setIsHeader(boolean isHeader) {
            this.isHeader = isHeader;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public String toString() {
            return title;
        }
    }

}
