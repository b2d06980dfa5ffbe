/*
 * Shows the details of one course and lets the user add it to or remove it from their favourites.
 * The course comes in as an InstituteDetail, set from the fragment arguments in onCreate or
 * through setListner or updateData. That value must be in place before onCreateView, because
 * setUpView reads its courseid and coursetype there. setView binds the widgets and sets section
 * labels for the "crm" course type or the other type, then GetDetails posts a request and fills
 * every section from the JSON "Payload", hiding sections that have no data. Clicks on the heart
 * image or the favourite button call CourseLike, which posts the new status and, on success, flips
 * isLiked, updates both controls and sends a local broadcast.
 */
package com.cydadex.Fragments;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Adapters.AccardianAdapter;
import com.cydadex.Adapters.CampusAdapter;
import com.cydadex.Adapters.EnglishLanguageAdapter;
import com.cydadex.Adapters.IntakeAdapter;
import com.cydadex.Adapters.TimelineAdapter;
import com.cydadex.Adapters.VideoAdapter1;
import com.cydadex.Models.AccardianData;
import com.cydadex.Models.CampusData;
import com.cydadex.Models.EnglishLanguageData;
import com.cydadex.Models.InstituteDetail;
import com.cydadex.Models.Intake;
import com.cydadex.Models.Timeline;
import com.cydadex.Models.VideosInfo;
import com.cydadex.R;
import com.cydadex.Utils.AppLogger;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;
import com.cydadex.db.DbManager;
import com.cydadex.interfaces.ISendMessageToInstitute;
import com.cydadex.log.L;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered as the click listener for subtitleTxt, likeImg and favTextBtn, and dispatches on the
 * view id in onClick. The fragment's state (Data, courceID, isLiked and the section lists) is
 * shared by the view setup, the detail response handler and the favourite toggle.
 */
public class CourseDetailFrgment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    /**
     * Starts as an empty instance so that field reads in setUpView have an object to read. The
     * code still needs coursetype to be non-null, because setView, GetDetails and CourseLike call
     * equals on it. onCreate, setListner and updateData replace it.
     */
    private InstituteDetail Data =new InstituteDetail();
    public static final int RESULT_CODE_COURSE_APPLY = 18;
    LinearLayout annualCostLayout;
    RecyclerView.LayoutManager englishLayoutManager;
    EnglishLanguageAdapter englishAdapter;
    /**
     * Stores the callback, replaces the course data and sets the favourite flag. setUpView later
     * overwrites isFromFav with Data.isCourseFav, so the flag passed here only holds until the
     * view is created.
     */
    public void setListner(LikeUpdate Likelistner,InstituteDetail data,boolean isfav) {
        this.Likelistner = Likelistner;
        this.Data =data;
        this.isFromFav=isfav;
    }

    /**
     * Callback type that receives an InstituteDetail. A host can register one through setListner.
     */
    public interface LikeUpdate {
        public void likeUpdate(InstituteDetail timelineInfo);
    }

    public CourseDetailFrgment() {
        // Required empty public constructor
    }
    private LikeUpdate Likelistner;
    private RecyclerView time_Recycler;
    private LinearLayout base_layout;
    public ArrayList<VideosInfo> videos=new ArrayList<>();

    private RecyclerView video_Recycler;
    private VideoAdapter1 vadapter;
    private boolean isFromFav;

    /**
     * Puts the course into the argument Bundle as a Serializable. onCreate then restores it into
     * Data whenever the framework creates this fragment from its arguments.
     */
    public static CourseDetailFrgment newInstance(InstituteDetail param1) {
        CourseDetailFrgment fragment = new CourseDetailFrgment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment can be built with the no-argument constructor and no Bundle. In that case
        // Data keeps whatever setListner or updateData gave it, or the empty default.
        if (getArguments() != null) {
            Data = (InstituteDetail) getArguments().getSerializable(ARG_PARAM1);
        }

    }

    private ImageView iconImg;
    private TextView countryName;
    private TextView subtitleTxt;
    private TextView courcetitleTxt;
    private TextView discriptionTxt;
    private TextView durationTxt;

    private LinearLayout descriptionll;
    private ImageView likeImg;
    private ImageView likeimg;
    private TextView eligiblityTxt;
    private TextView otherTxt;
    private TextView splTxt;
    private TextView program_level;
    private TextView tutionTxt;
    private TextView applicationFeesTxt;
    private TextView livingTxt;
    private TextView breakTxt;
    private LinearLayout intakell;
    private RecyclerView recyclerView;
    private TextView instituteNameTxt;
    private LinearLayout durationTextll;
    private Button apply_btn;

    private TextView joboprtunityTxt;
    private TextView pswoprtunityTxt;

    private LinearLayout joboprtunityll;
    private LinearLayout pswoprtunityll;

    private CardView accreditationCard;

    private RecyclerView accreditationRecyclerView;
    private LinearLayout accreditationll;
    AccardianAdapter accardianAdapter;
    RecyclerView.LayoutManager accaradianLayoutManager;
    private CardView campusCard;
    private RecyclerView campusRecyclerView;
    private LinearLayout campusll;
    CampusAdapter campusAdapter;
    RecyclerView.LayoutManager campusLayoutManager;
    private LinearLayout youLay;
    private RelativeLayout ins_layout;
    private RelativeLayout twitter_layout;
    private RelativeLayout in_layout;
    private RelativeLayout yt_layout;
    private LinearLayout timelinell;
    private LinearLayout status;
    private LinearLayout processingTimeTextll;
    private TextView processingTimeTxt;
    TextView lablelAdmission;
    private LinearLayout otherRequirementll;
    private LinearLayout eligiblityTxtll;
    private LinearLayout specialapplicationll;
    private CardView opprtunityCard;
    private TextView titleCostOfLiving;
    LinearLayout englishLayout;
    private RecyclerView englishLanguageRecycler;
    private TextView courseTypeTxtView;
    private Button favTextBtn;
    private Context context;
    RelativeLayout tutionFeeBreakUpll;
   private RelativeLayout fb_layout;
   private ProgressBar progress;
   TextView lablelEligibilty;
   RelativeLayout courseTypell;
   private LinearLayout calllay;

    /**
     * Runs from onCreateView, so each newly created view reads the current Data. It copies the
     * course id and favourite flag from Data, resolves the host string resource and then binds all
     * widgets in setView.
     */
    public void setUpView(View view) {
        progress = (ProgressBar) view.findViewById(R.id.progress);
        L.e("Course Id : "+Data.courseid);
        courceID=Data.courseid;
        isFromFav=Data.isCourseFav;
        HOST_NAME = getResources().getString(R.string.host_name);
        setView(view);
    }

    /**
     * Binds every widget, sets labels by course type, attaches the two single-column adapters,
     * starts the detail request and then creates the three adapters that receive new lists through
     * updateList. The response handler assumes all of these fields are already bound.
     */
    public void setView(final View view) {
        annualCostLayout = view.findViewById(R.id.annualCostLayout);
        tutionFeeBreakUpll = view.findViewById(R.id.tutionFeeBreakUpll);
        courseTypell = view.findViewById(R.id.courseTypell);
        titleCostOfLiving = view.findViewById(R.id.titleCostOfLiving);
        lablelEligibilty = view.findViewById(R.id.lablelEligibilty);
        lablelAdmission = view.findViewById(R.id.lablelAdmission);

        favTextBtn = view.findViewById(R.id.favTextBtn);
        progress = (ProgressBar) view.findViewById(R.id.progress);
        iconImg = (ImageView) view.findViewById(R.id.iconImg);
        countryName = (TextView) view.findViewById(R.id.countryName);
        courcetitleTxt = (TextView) view.findViewById(R.id.courcetitleTxt);
        subtitleTxt = (TextView) view.findViewById(R.id.subtitleTxt);
        subtitleTxt.setOnClickListener(this);
        discriptionTxt = (TextView) view.findViewById(R.id.discriptionTxt);
        durationTextll = (LinearLayout) view.findViewById(R.id.durationTextll);
        durationTxt = (TextView) view.findViewById(R.id.durationTxt);
        intakell = (LinearLayout) view.findViewById(R.id.intakell);
        timelinell = (LinearLayout) view.findViewById(R.id.timelinell);
        eligiblityTxtll = (LinearLayout) view.findViewById(R.id.eligiblityTxtll);

        otherRequirementll = (LinearLayout) view.findViewById(R.id.otherRequirementll);
        specialapplicationll = (LinearLayout) view.findViewById(R.id.specialapplicationll);
        descriptionll = (LinearLayout) view.findViewById(R.id.descriptionll);
        joboprtunityll = (LinearLayout) view.findViewById(R.id.joboprtunityll);
        pswoprtunityll = (LinearLayout) view.findViewById(R.id.pswoprtunityll);
        accreditationll = (LinearLayout) view.findViewById(R.id.accreditationll);
        accreditationRecyclerView=(RecyclerView) view.findViewById(R.id.accreditationRecyclerView);
        englishLanguageRecycler=(RecyclerView) view.findViewById(R.id.englishLanguageRecycler);
        campusRecyclerView=(RecyclerView) view.findViewById(R.id.campusRecyclerView);

        courseTypeTxtView=(TextView) view.findViewById(R.id.courseTypeTxtView);
        englishLayout=(LinearLayout) view.findViewById(R.id.englishLayout);
        // A course type of exactly "crm" (case-sensitive) hides the tuition breakup and course
        // type rows and uses monthly cost and language wording. Any other value, including an
        // empty string, shows those rows with the annual and admission wording.
        if(Data.coursetype.equals("crm")){
             tutionFeeBreakUpll.setVisibility(View.GONE);
             courseTypell.setVisibility(View.GONE);
            titleCostOfLiving.setText("Monthly Cost of Living:");
            lablelEligibilty.setText("General Eligibility");
            lablelAdmission.setText("Languages Requirement (Eg: IELTS or TOEFL)");
        }else{
            tutionFeeBreakUpll.setVisibility(View.VISIBLE);
            courseTypell.setVisibility(View.VISIBLE);
            titleCostOfLiving.setText("Annual Cost of Living:");
            lablelEligibilty.setText("Eligibility");
            lablelAdmission.setText("Admission Requirements / Eligibility Criteria");

        }

        processingTimeTextll = (LinearLayout) view.findViewById(R.id.processingTimeTextll);
        processingTimeTxt = (TextView) view.findViewById(R.id.processingTimeTxt);
        status = (LinearLayout) view.findViewById(R.id.status);
        likeImg = (ImageView) view.findViewById(R.id.likeImg);
        likeImg.setOnClickListener(this);
        favTextBtn.setOnClickListener(this);
        eligiblityTxt = (TextView) view.findViewById(R.id.eligiblityTxt);
        otherTxt = (TextView) view.findViewById(R.id.otherTxt);
        splTxt = (TextView) view.findViewById(R.id.splTxt);
        program_level = (TextView) view.findViewById(R.id.program_level);
        tutionTxt = (TextView) view.findViewById(R.id.tutionTxt);
        applicationFeesTxt = (TextView) view.findViewById(R.id.applicationFeesTxt);
        livingTxt = (TextView) view.findViewById(R.id.livingTxt);
        breakTxt = (TextView) view.findViewById(R.id.breakTxt);
        base_layout = (LinearLayout) view.findViewById(R.id.base_layout);

        accreditationCard=(CardView) view.findViewById(R.id.accreditationCard);
        campusCard=(CardView) view.findViewById(R.id.campusCard);
        opprtunityCard=(CardView) view.findViewById(R.id.opprtunityCard);
        joboprtunityTxt = (TextView) view.findViewById(R.id.joboprtunityTxt);
        pswoprtunityTxt = (TextView) view.findViewById(R.id.pswoprtunityTxt);
        // The timeline and intake adapters are built around the timelinesInfo and intakeInfo field
        // lists themselves. The response handler appends to those same lists and calls
        // notifyDataSetChanged instead of passing new lists.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        time_Recycler = (RecyclerView) view.findViewById(R.id.time_Recycler);
        // Nested scrolling is turned off so these lists scroll with the page around them and do
        // not scroll separately.
        time_Recycler.setNestedScrollingEnabled(false);
        time_Recycler.setLayoutManager(layoutManager);
        timeAdapter = new TimelineAdapter(getActivity(), timelinesInfo);
        time_Recycler.setAdapter(timeAdapter);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getActivity());
        recyclerView = (RecyclerView) view.findViewById(R.id.intakeRecycler);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager2);
        adapter = new IntakeAdapter(getActivity(), intakeInfo);
        recyclerView.setAdapter(adapter);
        // Without a connection no request is made, and the progress bar and hidden content stay as
        // they are. The user only sees the toast.
        if (AppUtils.isConnectingToInternet(getActivity())) {
            GetDetails(getActivity(),courceID);
        } else {
            AppUtils.toast(getActivity(), "No internet connection");
        }

      apply_btn = (Button) view.findViewById(R.id.apply_btn);

        // Accreditation logos are laid out horizontally. Campus and language rows below use
        // vertical lists. Each of these adapters starts with an empty list that the response
        // replaces through updateList.
        accaradianList = new ArrayList<>();
        accardianAdapter = new AccardianAdapter(getActivity(), accaradianList);
        accaradianLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        accreditationRecyclerView.setLayoutManager(accaradianLayoutManager);
        accreditationRecyclerView.setAdapter(accardianAdapter);

        campusList = new ArrayList<>();
        campusAdapter = new CampusAdapter(getActivity(), campusList);
        campusLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        campusRecyclerView.setLayoutManager(campusLayoutManager);
        campusRecyclerView.setAdapter(campusAdapter);

        englishList = new ArrayList<>();
        englishAdapter = new EnglishLanguageAdapter(getActivity(), englishList);
        englishLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        englishLanguageRecycler.setLayoutManager(englishLayoutManager);
        englishLanguageRecycler.setAdapter(englishAdapter);
    }

    /**
     * Writes one InstitutesInfo row from the given detail through DbManager.replace. The open call
     * sits inside the try, so the finally block closes the database even when opening or writing
     * throws. Exceptions are printed and not rethrown.
     */
    public void insertlikeInDb(InstituteDetail dataBeans) {

        try {

            DbManager.getInstance().openDatabase();
            ContentValues values = new ContentValues();
            values.put("institute_id", dataBeans.id);
            values.put("institute_name", dataBeans.name);
            values.put("institute_image", dataBeans.institute_image);
            values.put("address", dataBeans.address);
            // Stores the negation of is_like as the text "true" or "false". For example, a detail
            // with is_like true is written with islike "false".
            values.put("islike", "" + !dataBeans.is_like);

            DbManager.getInstance().replace("InstitutesInfo", values);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            DbManager.getInstance().closeDatabase();
        }
    }
    /**
     * Only swaps the stored course. The widgets and the running request keep the old values until
     * the view is created again and setUpView reads Data.
     */
    public void updateData(InstituteDetail Data) {
        this.Data=Data;
    }

    private IntakeAdapter adapter;
    /**
     * Course id sent in both the detail request and the favourite request. setUpView copies it
     * from Data.courseid.
     */
    private String courceID = "";
    private String HOST_NAME;
    private String countryLogo = "";
   private String logoTitle = "";
    private String instituteId = "";
    private String instituteName = "";
    private String unicaFee = "50 USD";
    private String application_fee = "";
    /**
     * Starts as the text "0" and is replaced with the charges "application_fee" string when the
     * response has one.
     */
    private String courseFeeAmount = "0";
    private ArrayList<Intake> intakeInfo = new ArrayList<>();

    private TimelineAdapter timeAdapter;
    /**
     * Favourite state as the server last reported it or as last toggled. It starts false and is
     * set from "is_like" in the detail response. CourseLike sends its negation and flips it only
     * after a 200 reply.
     */
    private boolean isLiked = false;

    private ArrayList<Timeline> timelinesInfo = new ArrayList<>();
    // flags to check the user has applied for this course before
    private boolean isApplied = false;
    private int appliedCount = 0;
    private int applyLimit = 0;
    private boolean isUnicaFeePaid = false;

    /**
     * Builds a form-encoded body of course_id, the agent id key and user_id, each URL-encoded as
     * UTF-8, and posts it to the crm or standard detail endpoint. While the request runs, the
     * progress bar is shown and the content layout is hidden.
     */
    private void GetDetails(final Context context, String course) {
        progress.setVisibility(View.VISIBLE);
        base_layout.setVisibility(View.GONE);
        String data = "";
        try {
            // If encoding throws, data stays an empty string, and the request is still sent with
            // an empty body.
            data = "course_id=" + URLEncoder.encode(course, "UTF-8")
                    + "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8")+
                    "&user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8");
        } catch (Exception e) {

            e.printStackTrace();
        }
        ServerConnector mtask = new ServerConnector(data);
        mtask.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String result) {

                // Any JSON error in this block goes to the catch below and is only printed. The
                // progress bar is already hidden by then, so an error before the Code 200 check
                // leaves both the bar and the content hidden.
                try {
                    L.e("Course Details : " + result);
                    progress.setVisibility(View.GONE);
                    JSONObject jobj = new JSONObject(result);
                    int code = jobj.getInt("Code");
                    // Only Code 200 shows the content and parses "Payload". Any other code shows
                    // the response "Message" as a toast and leaves the layout hidden.
                    if (code == 200) {
                        base_layout.setVisibility(View.VISIBLE);
                        JSONObject jobjPlayload = jobj.getJSONObject("Payload");
                        courcetitleTxt.setText(jobjPlayload.getString("title"));

                        if (jobjPlayload.has("title"))
                            courcetitleTxt.setText(jobjPlayload.getString("title"));

                        if (jobjPlayload.has("institute_name"))
                            subtitleTxt.setText(jobjPlayload.getString("institute_name"));

                        // An empty course_type keeps whatever text courseTypeTxtView already had.
                        // Only a non-empty value replaces it.
                        if (jobjPlayload.has("course_type"))
                            if(!"".equals(jobjPlayload.getString("course_type")))
                                courseTypeTxtView.setText(jobjPlayload.getString("course_type"));

                        // Description, duration and processing time each hide their whole row when
                        // the value is empty. When the key is absent, the row stays visible with
                        // its previous text.
                        if (jobjPlayload.has("description")) {
                            if(!"".equals(jobjPlayload.getString("description"))) {
                                // Html.fromHtml turns the server's HTML markup into styled text
                                // for the TextView.
                                discriptionTxt.setText(Html.fromHtml(jobjPlayload.getString("description")));
                            }else {
                                descriptionll.setVisibility(View.GONE);
                            }
                        }

                        if (jobjPlayload.has("duration")) {
                            if (!"".equalsIgnoreCase(jobjPlayload.getString("duration"))) {
                                durationTxt.setText("Duration :" + jobjPlayload.getString("duration"));
                            }else {
                                durationTextll.setVisibility(View.GONE);
                            }
                        }

                        if(jobjPlayload.has("processing_time")){
                            if (!"".equalsIgnoreCase(jobjPlayload.getString("processing_time"))) {
                                processingTimeTxt.setText("Average processing time : " +jobjPlayload.getString("processing_time") );
                            }
                            else {
                                processingTimeTextll.setVisibility(View.GONE);
                            }
                        }


                        if (jobjPlayload.has("course_level")) {
                            String levelprogrm = jobjPlayload.getString("course_level");
                            // org.json returns the text "null" from getString when the value is
                            // JSON null, so that case shows "N/A". An empty string is shown as it
                            // is.
                            if ("null".equals(levelprogrm)) {
                                program_level.setText("N/A");
                            } else {
                                program_level.setText(levelprogrm);
                            }
                        }


                        if (jobjPlayload.has("country_flag"))
                            countryLogo = jobjPlayload.getString("country_flag");

                        if (jobjPlayload.has("country"))
                            logoTitle = jobjPlayload.getString("country");

                        // Runs even when "country" is absent, in which case logoTitle keeps its
                        // earlier value, empty at first.
                        countryName.setText(logoTitle);

                        // The flag image is loaded only for a non-blank URL, after trimming
                        // surrounding spaces. With no URL, iconImg keeps its layout image.
                        if (countryLogo != null && !countryLogo.trim().isEmpty()) {
                            Picasso.with(getActivity()).load(countryLogo.trim()).into(iconImg);
                        }

                        if (jobjPlayload.has("institute_id"))
                            instituteId = jobjPlayload.getString("institute_id");

                        if (jobjPlayload.has("institute_name"))
                            instituteName = jobjPlayload.getString("institute_name");

                        // Sections with free text use three cases: a missing key or an empty
                        // string hides the section, JSON null ("null") shows "N/A", and anything
                        // else is rendered as HTML. The other requirement, special instructions,
                        // job and post-study work sections follow the same pattern.
                        if (jobjPlayload.has("eligibility_domestic_student")) {
                            String tuofee = jobjPlayload.getString("eligibility_domestic_student");
                            if(tuofee .equalsIgnoreCase("")){
                                eligiblityTxtll.setVisibility(View.GONE);
                            }else {
                                if (tuofee.equalsIgnoreCase("null")) {
                                    eligiblityTxt.setText("N/A");
                                } else {
                                    eligiblityTxt.setText(Html.fromHtml(tuofee));
                                }
                            }
                        }else {eligiblityTxtll.setVisibility(View.GONE);}

                        if (jobjPlayload.has("other_admission_requirement")) {
                            String tuo = jobjPlayload.getString("other_admission_requirement");
                            if(tuo.equalsIgnoreCase("")){
                                otherRequirementll.setVisibility(View.GONE);
                            }else {
                                if (tuo.equalsIgnoreCase("null")) {
                                    otherTxt.setText("N/A");
                                } else {
                                    otherTxt.setText(Html.fromHtml(tuo));
                                }
                            }
                        }else {otherRequirementll.setVisibility(View.GONE);}

                        // For "crm" courses, special instructions are always hidden, whatever the
                        // payload holds.
                        if(Data.coursetype.equals("crm")){
                            specialapplicationll.setVisibility(View.GONE);
                        }else {

                            if (jobjPlayload.has("special_appl_instructions")) {
                                String spll = jobjPlayload.getString("special_appl_instructions");
                                 if(spll.equalsIgnoreCase("")){
                                     specialapplicationll.setVisibility(View.GONE);
                                }else {
                                    if (spll.equalsIgnoreCase("null")) {
                                        splTxt.setText("N/A");
                                    } else {
                                        splTxt.setText(Html.fromHtml(spll));
                                    }
                                }

                            }else {specialapplicationll.setVisibility(View.GONE);}
                        }


                        // Each element needs both "title" and "value". If either is missing,
                        // getString throws and the rest of the payload is skipped. An empty array
                        // or a missing key hides the whole language section.
                        if (jobjPlayload.has("language_requirement")) {
                            JSONArray englishArray = jobjPlayload.getJSONArray("language_requirement");
                            if (englishArray != null && englishArray.length() > 0) {
                                // A fresh list is built and handed over through updateList. The
                                // accreditation and campus sections below work the same way.
                                englishList = new ArrayList<>();
                                for (int j = 0; j < englishArray.length(); j++) {
                                    JSONObject jsonObject = englishArray.getJSONObject(j);
                                    EnglishLanguageData data1 = new EnglishLanguageData();
                                    data1.setTitle(jsonObject.getString("title"));
                                    data1.setValue(jsonObject.getString("value"));
                                    englishList.add(data1);
                                }
                                englishAdapter.updateList(englishList);
                            } else {
                                englishLayout.setVisibility(View.GONE);
                            }

                        } else {
                            englishLayout.setVisibility(View.GONE);
                        }


                        if (jobjPlayload.has("job_opportunity_potential")) {
                            String job = jobjPlayload.getString("job_opportunity_potential");
                           if(job.equalsIgnoreCase("")){
                                joboprtunityll.setVisibility(View.GONE);
                            }else {
                                if (job.equalsIgnoreCase("null")) {
                                    joboprtunityTxt.setText("N/A");
                                } else {
                                    joboprtunityTxt.setText(Html.fromHtml(job));
                                }

                            }

                        }else {joboprtunityll.setVisibility(View.GONE);}


                        if (jobjPlayload.has("psw_opportunity")) {
                            String psw = jobjPlayload.getString("psw_opportunity");
                            if(psw.equalsIgnoreCase("")){
                                pswoprtunityll.setVisibility(View.GONE);
                            }else {
                                if (psw.equalsIgnoreCase("null")) {
                                    pswoprtunityTxt.setText("N/A");
                                } else {
                                    pswoprtunityTxt.setText(Html.fromHtml(psw));
                                }

                            }

                        }else {pswoprtunityll.setVisibility(View.GONE);}


                        // Only each organisation's "logo" is read. The card is hidden when the
                        // array is empty or absent.
                        if (jobjPlayload.has("accreditation_organisations")) {
                            JSONArray accardianArray = jobjPlayload.getJSONArray("accreditation_organisations");
                            if (accardianArray != null && accardianArray.length() > 0) {
                                accaradianList = new ArrayList<>();
                                for (int j = 0; j < accardianArray.length(); j++) {
                                    JSONObject jsonObject = accardianArray.getJSONObject(j);
                                    AccardianData data2 = new AccardianData();
                                    data2.setImage(jsonObject.getString("logo"));
                                    accaradianList.add(data2);
                                }
                                accardianAdapter.updateList(accaradianList);
                            } else {
                                accreditationCard.setVisibility(View.GONE);
                            }
                        } else {
                            accreditationCard.setVisibility(View.GONE);
                        }

                        // Each campus needs "name" and "description". The card is hidden when the
                        // list is empty or absent.
                        if (jobjPlayload.has("campus_list")) {
                            JSONArray campusArray = jobjPlayload.getJSONArray("campus_list");
                            if (campusArray != null && campusArray.length() > 0) {
                                campusList = new ArrayList<>();
                                for (int j = 0; j < campusArray.length(); j++) {
                                    JSONObject jsonObject = campusArray.getJSONObject(j);
                                    CampusData data3 = new CampusData();
                                    data3.setTitle(jsonObject.getString("name"));
                                    data3.setInfo(jsonObject.getString("description"));
                                    campusList.add(data3);
                                }
                                campusAdapter.updateList(campusList);
                            } else {
                                campusCard.setVisibility(View.GONE);
                            }
                        } else {
                            campusCard.setVisibility(View.GONE);
                        }

                        // Each intake "message" is appended to intakeInfo, the list the intake
                        // adapter was built with, and notifyDataSetChanged redraws it. The list is
                        // not cleared first.
                        if (jobjPlayload.has("intake")) {
                            JSONArray inttake = jobjPlayload.getJSONArray("intake");
                            if (inttake != null && inttake.length() > 0) {


                                for (int j = 0; j < inttake.length(); j++) {
                                    JSONObject jsonObject = inttake.getJSONObject(j);
                                    Intake intakeInfo1 = new Intake();
                                    intakeInfo1.intake_note = jsonObject.getString("message");
                                    intakeInfo.add(intakeInfo1);
                                }
                                adapter.notifyDataSetChanged();

                            } else {

                                intakell.setVisibility(View.GONE);
                            }
                        } else {
                            intakell.setVisibility(View.GONE);
                        }


                        // The charges object is optional. When it is absent, the fee fields keep
                        // their layout text and courseFeeAmount stays "0".
                        if (jobjPlayload.has("charges")) {
                            JSONObject charge = jobjPlayload.getJSONObject("charges");

                            // The same application_fee string goes into three places: the
                            // application_fee field, the visible fee text and courseFeeAmount.
                            if (charge.has("application_fee"))
                                application_fee = charge.getString("application_fee");
                            if (charge.has("tution_fee"))
                                tutionTxt.setText(charge.getString("tution_fee"));
                            if (charge.has("application_fee"))
                                applicationFeesTxt.setText(charge.getString("application_fee"));

                            if (charge.has("living_cost")) {
                                String liv = charge.getString("living_cost");
                                // Both JSON null and an empty string show "N/A" for living cost.
                                if ("null".equalsIgnoreCase(liv) || "".equalsIgnoreCase(liv)) {
                                    livingTxt.setText("N/A");

                                } else {
                                    livingTxt.setText(liv);
                                }

                                // The length test uses the raw value, not the shown text. For
                                // example, "1,200 AUD per month" has 19 characters, which is more
                                // than 15, so the cost row switches to vertical orientation to fit
                                // the text.
                                if(liv.length()>15){
                                    annualCostLayout.setOrientation(LinearLayout.VERTICAL);
                                }
                            }

                            // Tuition breakup uses the same rule: null or empty shows "N/A", and
                            // any other value is shown as plain text, not HTML.
                            if (charge.has("tution_fee_breakup")) {
                                String liv1 = charge.getString("tution_fee_breakup");
                                if ("null".equalsIgnoreCase(liv1) || "".equalsIgnoreCase(liv1)) {
                                    breakTxt.setText("N/A");
                                } else {
                                    breakTxt.setText(liv1);
                                }
                            }

                            if (charge.has("application_fee"))
                                courseFeeAmount = charge.getString("application_fee");
                        }


                        // Timeline entries need "name" and "value". They are appended to
                        // timelinesInfo, the list the timeline adapter holds, and redrawn with
                        // notifyDataSetChanged.
                        if (jobjPlayload.has("timeline")) {
                            JSONArray inttake = jobjPlayload.getJSONArray("timeline");
                            if (inttake != null && inttake.length() > 0) {
                                for (int j = 0; j < inttake.length(); j++) {
                                    JSONObject jsonObject = inttake.getJSONObject(j);
                                    Timeline timeinfo = new Timeline();
                                    timeinfo.name = jsonObject.getString("name");
                                    timeinfo.value = jsonObject.getString("value");
                                    timelinesInfo.add(timeinfo);
                                }
                                timeAdapter.notifyDataSetChanged();
                            } else {
                                timelinell.setVisibility(View.GONE);
                            }
                        } else {
                            timelinell.setVisibility(View.GONE);
                        }

                        // Sets both favourite controls from the server value. When "is_like" is
                        // absent, isLiked stays false and both controls keep their layout state.
                        if (jobjPlayload.has("is_like")) {
                            isLiked = jobjPlayload.getBoolean("is_like");
                            if (isLiked)
                                likeImg.setImageResource(R.drawable.fav_h);
                            else
                                likeImg.setImageResource(R.drawable.fav);

                            if(isLiked){
                                favTextBtn.setText("Remove from Favourite");
                            }else {
                                favTextBtn.setText("Add to Favourite");
                            }
                        }
                        // Stored in isApplied. The fields for apply count, apply limit and fee
                        // payment are not touched by this response.
                        if (jobjPlayload.has("applied")) {
                            isApplied = jobjPlayload.getBoolean("applied");

                        }
                    } else {
                        String msg = jobj.getString("Message");
                        AppUtils.toast(getActivity(), msg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The endpoint depends on the course type: "crm" uses the CRM detail URL, and every other
        // type uses the standard one.
        mtask.execute(Data.coursetype.equals("crm") ? AppUtils.CRMCoursesDetail : AppUtils.CoursesDetail);
    }

    private ISendMessageToInstitute iSendMessageToInstitute;

    /**
     * These three lists stay null until setView creates them, and the response handler replaces
     * them with new lists.
     */
    ArrayList<AccardianData> accaradianList = null;
    ArrayList<EnglishLanguageData> englishList = null;
    ArrayList<CampusData> campusList = null;



    @Override
    public void onClick(View v) {
        // The heart image and the text button do the same thing: each asks for the opposite of the
        // current isLiked. For example, with isLiked false, the status sent is "true".
        switch (v.getId()) {

            case R.id.likeImg:
                CourseLike(courceID, "" + !isLiked);
                break;

            case R.id.favTextBtn:
                CourseLike(courceID, "" + !isLiked);
                break;
        }
    }

    /**
     * Shows a dialog that cannot be cancelled while the status change is posted. The body holds
     * user_id, course_id, the agent id and status, all URL-encoded as UTF-8. isLike is the text
     * "true" or "false" built in onClick.
     */
    private void CourseLike(final String courceID, final String isLike) {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setCancelable(false);
        dialog.setProgressStyle(android.R.attr.progressBarStyleSmall);
        // A case-insensitive "true" means the course is being added, and any other value means it
        // is being removed. Only the dialog wording depends on this.
        if (isLike.equalsIgnoreCase("true"))
            dialog.setMessage("Adding this to your Favourites...");
        else
            dialog.setMessage("Removing this from your Favourites...");
        dialog.show();
        String data = "";
        try {
            data = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8")
                    +  "&course_id=" + URLEncoder.encode(courceID, "UTF-8")
                    + "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8")
                    +"&status=" + URLEncoder.encode(isLike, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector mtask = new ServerConnector(data);
        // The dialog is dismissed before parsing. The dismiss call is wrapped in a try so that a
        // failure there does not stop the response from being handled.
        mtask.setDataDowmloadListner(response -> {
            AppLogger.logD("CourseDetailActivity", "CourseLike response " + response);
            if (dialog != null) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                JSONObject jobj = new JSONObject(response);
                int code = jobj.getInt("Code");
                String msg = jobj.getString("Message");
                // The server "Message" is shown as a toast for every code, success or not.
                AppUtils.toast(getActivity(), msg);
                if (code == 200) {
                    // The state is flipped locally rather than read from the reply, so it matches
                    // the request only while isLiked has not changed since onClick built the
                    // status.
                    isLiked = !isLiked;
                    if (isLiked){

                        likeImg.setImageResource(R.drawable.fav_h);}
                    else{
                        likeImg.setImageResource(R.drawable.fav);
                        // Removing a favourite also deletes this course id's row from the local
                        // CourceInfo table. Adding one writes nothing locally.
                        deleteUserDataFromDb(courceID);}
                    if(isLiked)
                        favTextBtn.setText("Remove from Favourite");
                    else
                        favTextBtn.setText("Add to Favourite");

                    // A "likeCourseUpdate" local broadcast, with no extras, is sent after each
                    // successful change so that in-app receivers for that action can refresh.
                    Intent intent1=new Intent("likeCourseUpdate");
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        mtask.execute(Data.coursetype.equals("crm") ? AppUtils.CRMLikeCource : AppUtils.LikeCource);
    }

    /**
     * Open, delete and close run one after another inside one try. Any exception is printed and
     * not rethrown.
     */
    public void deleteUserDataFromDb(String id) {
        try {
            DbManager.getInstance().openDatabase();
            DbManager.getInstance().delete("CourceInfo", "id", id);
            DbManager.getInstance().closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the context and requires the host to implement ISendMessageToInstitute. Any other host
     * fails here with a ClassCastException whose message names that interface.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        try {
            iSendMessageToInstitute = (ISendMessageToInstitute) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement ISendMessageToInstitute");
        }
    }

    /**
     * Each new view inflates the layout and calls setUpView, which binds the widgets and, when a
     * connection is available, sends a new detail request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v= inflater.inflate(R.layout.fragment_course_detail_frgment, container, false);
        setUpView(v);
        return v;
    }
}
