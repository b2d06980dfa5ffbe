package com.cydadex.Activities.instituteConsultant;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cydadex.Activities.BusinessCardFullView;
import com.cydadex.Models.businessCards.BusinessCardModel;
import com.cydadex.R;
import com.cydadex.Utils.AppUtils;
import com.squareup.picasso.Picasso;

/**
 * One scanned business card: its image and details, with a button to edit it.
 * Returns RESULT_OK when the card was edited, so that the list reloads.
 */
public class BusinessCardDetailActivity extends AppCompatActivity {

    public static final String EXTRA_BUSINESS_CARD_DETAIL = "business card detail";

    private BusinessCardModel businessCardModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_card_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Business Card Detail");
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        if (getIntent().getExtras() != null) {
            // the list puts the card as it is (Parcelable or Serializable)
            businessCardModel = (BusinessCardModel) getIntent().getExtras().get(EXTRA_BUSINESS_CARD_DETAIL);
        }
        if (businessCardModel != null) {
            fillCardDetail();
        }
    }

    private void fillCardDetail() {
        ImageView iv_cardImage = (ImageView) findViewById(R.id.iv_cardImage);
        ((TextView) findViewById(R.id.tv_title)).setText(businessCardModel.getTitle());
        ((TextView) findViewById(R.id.tv_delegateName)).setText(businessCardModel.getDelegate_name());
        ((TextView) findViewById(R.id.tv_designation)).setText(businessCardModel.getDesignaion());
        ((TextView) findViewById(R.id.tv_organizationName)).setText(businessCardModel.getOrg_name());
        ((TextView) findViewById(R.id.tv_email)).setText(businessCardModel.getEmail());
        ((TextView) findViewById(R.id.tv_phoneNo)).setText(businessCardModel.getMobile());
        ((TextView) findViewById(R.id.tv_location)).setText(businessCardModel.getLocation());
        ((TextView) findViewById(R.id.tv_attendingEvent)).setText(businessCardModel.getAttending_event());
        ((TextView) findViewById(R.id.tv_remarks)).setText(businessCardModel.getRemarks());
        String emailDate = businessCardModel.getEmail_date();
        if (emailDate != null && !emailDate.isEmpty() && !"0000-00-00".equals(emailDate)) {
            ((TextView) findViewById(R.id.tv_dateMailSend)).setText(AppUtils.dateFormat(emailDate, "yyyy-MM-dd", "dd/MM/yyyy"));
        }

        final String cardImage = businessCardModel.getCard_image();
        if (cardImage != null && !cardImage.trim().isEmpty()) {
            Picasso.with(this).load(cardImage.replace("http:", "https:")).into(iv_cardImage);
            iv_cardImage.setOnClickListener(v -> BusinessCardFullView.startWithUri(this, cardImage));
        }

        Button btn_edit = (Button) findViewById(R.id.btn_edit);
        btn_edit.setOnClickListener(v -> {
            Intent intent = new Intent(this, EditBusinessCardDetailActivity.class);
            intent.putExtra(EditBusinessCardDetailActivity.EXTRA_STRING_BUSINESS_DETAIL, businessCardModel);
            startActivityForResult(intent, EditBusinessCardDetailActivity.RESULT_EDIT_BUSINESS_DETAIL);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == EditBusinessCardDetailActivity.RESULT_EDIT_BUSINESS_DETAIL && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
