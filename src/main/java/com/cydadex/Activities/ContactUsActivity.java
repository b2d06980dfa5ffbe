/*
 * Shows contact details loaded from the server and lets the user dial, email or text them.
 * onCreate wires the views and click handlers, then fetches the data only when a connection is
 * reported. The reply callback fills the string fields and shows or hides each row. The handlers
 * read those fields when tapped, so before the reply arrives they pass null.
 */
package com.cydadex.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cydadex.R;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;

import org.json.JSONObject;

public class ContactUsActivity extends AppCompatActivity {

    RelativeLayout cell1,cell2,cell3,cell4,cell5;
    TextView mobile,phone,mail,address;
    ImageView call1,call2,msgImg,mainImg;
    /**
     * Filled from the reply payload. phones may be cut down to its second part, and second_phone
     * is stored but never shown.
     */
    String mobiles,phones,emails,adress,second_phone;
    ProgressBar progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        toolbar.setTitle("Contact Us");


        cell1 = (RelativeLayout) findViewById(R.id.cell1);
        cell2 = (RelativeLayout)findViewById(R.id.cell2);
        cell3 = (RelativeLayout)findViewById(R.id.cell3);
        cell4 = (RelativeLayout) findViewById(R.id.cell4);
        cell5 = (RelativeLayout)findViewById(R.id.cell5);
        msgImg = (ImageView)findViewById(R.id.msgImg);
        mainImg = (ImageView)findViewById(R.id.mainImg);
        progress  = (ProgressBar)findViewById(R.id.progress);
        mobile = (TextView)findViewById(R.id.mobile_no);
        phone = (TextView)findViewById(R.id.phone_no);
        address = (TextView)findViewById(R.id.addresss);
        mail = (TextView)findViewById(R.id.email);

        call1 = (ImageView)findViewById(R.id.call1);
        call2 = (ImageView)findViewById(R.id.call2);

        // Both phone icons and the message icon use fields set by the reply. The SMS opens with an
        // empty body, addressed to the mobile number.
        call1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openDialer(ContactUsActivity.this,mobiles);
            }
        });

        call2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openDialer(ContactUsActivity.this,phones);
            }
        });

        mainImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.OpenEmail(ContactUsActivity.this,emails);
            }
        });

        msgImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.OpenSms(ContactUsActivity.this,"",mobiles);
            }
        });

        // With no connection no request is made, the rows keep their layout visibility and the
        // fields stay null.
        if(AppUtils.isConnectingToInternet(this))
            ContactUs();
        else
            AppUtils.toast(ContactUsActivity.this,"No internet connection");

    }

    private void ContactUs() {
        progress.setVisibility(View.VISIBLE);
        // The request body is empty; this call only needs the endpoint.
        ServerConnector conector=new ServerConnector("");
        conector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                try {
                    // The progress bar is hidden before parsing so it goes away on every reply,
                    // even one that fails to parse.
                    progress.setVisibility(View.GONE);
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("Code");
                    // Any code other than 200 shows the server Message and leaves the rows
                    // unchanged.
                    if (code == 200) {
                        JSONObject payload = object.getJSONObject("Payload");
                        // getString throws when a key is missing, which jumps to the catch with no
                        // row updated.
                        emails = payload.getString("email");
                        phones = payload.getString("phone");
                        second_phone = payload.getString("second_phone");
                        mobiles = payload.getString("mobile");
                        adress = payload.getString("adress");

                        // The split happens before the checks below. For example, "111/222" gives
                        // ["111","222"], while "111" gives one element and is left as it is.
                        String phnlst[]=phones.split("/");

                        // Each row is shown only when its value has more than one character, so an
                        // empty or one-character value hides it.
                        if(emails!=null&&emails.length()>1) {
                            mail.setText(emails);
                            cell3.setVisibility(View.VISIBLE);
                        }
                        else
                            cell3.setVisibility(View.GONE);

                        // For "111/222" the row shows "222" and call2 also dials "222", because
                        // phones itself is reassigned.
                        if(phones!=null&&phones.length()>1) {
                            // use the part after "/" when the field holds more than one number
                            if(phnlst.length>1&&phnlst[1]!=null)
                            phones = phnlst[1];

                            phone.setText(phones);
                            cell2.setVisibility(View.VISIBLE);
                        }
                        else
                            cell2.setVisibility(View.GONE);

                        if(mobiles!=null&&mobiles.length()>1) {
                            mobile.setText(mobiles);
                            cell1.setVisibility(View.VISIBLE);
                        }
                        else
                            cell1.setVisibility(View.GONE);

                        if(adress!=null&&adress.length()>1) {
                            address.setText(adress);
                            cell4.setVisibility(View.VISIBLE);
                        }
                        else
                            cell4.setVisibility(View.GONE);


                        } else {
                        String message = object.getString("Message");
                        AppUtils.toast(ContactUsActivity.this, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        conector.execute(AppUtils.ContactUs);
    }
}
