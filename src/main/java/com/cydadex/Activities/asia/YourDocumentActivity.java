/*
 * Shows the user's assigned counsellor, read from a JSON response passed in the "response" extra,
 * and offers to call, chat on WhatsApp or go on to document upload. onCreate reads the extra
 * before init binds the views and runs parseJson. parseJson sets the name label and the two number
 * fields that onClick checks. Upload forwards the same JSON to UploadDocumentActivity and closes
 * this screen.
 */
package com.cydadex.Activities.asia;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.cydadex.R;
import com.cydadex.Utils.AppUtils;

import org.json.JSONObject;

public class YourDocumentActivity extends AppCompatActivity implements View.OnClickListener {
   TextView or;
   TextView agentName;
   CardView callNow;
   CardView whatsAppCounsellor;
   CardView uploadDocument;
   Toolbar toolbar;
   /**
    * Null when the intent has no "response" extra; parsing then fails inside parseJson's try, and
    * both numbers stay empty.
    */
   String json;
   /**
    * An empty value means not available, and onClick shows a toast instead of acting.
    */
   String agent_phone_number = "";
   String agent_whatsapp_number = "";

   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_your_document);
      Toolbar toolbar = (Toolbar)this.findViewById(R.id.toolbar);
      this.toolbar = toolbar;
      this.setSupportActionBar(toolbar);
      toolbar.setNavigationOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            YourDocumentActivity.this.finish();
         }
      });
      this.getSupportActionBar().setTitle("Document Available");
      this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      this.toolbar.setTitleTextColor(this.getResources().getColor(R.color.white));
      Intent intent = this.getIntent();
      if (intent != null) {
         this.json = intent.getStringExtra("response");
      }

      // Runs after setContentView and after json is read, because init looks up views and parses
      // json.
      this.init();
   }

   public void init() {
      this.or = (TextView)this.findViewById(R.id.or);
      this.agentName = (TextView)this.findViewById(R.id.agentName);
      this.callNow = (CardView)this.findViewById(R.id.callNow);
      this.whatsAppCounsellor = (CardView)this.findViewById(R.id.whatsAppCounsellor);
      this.whatsAppCounsellor.setOnClickListener(this);
      this.callNow.setOnClickListener(this);
      this.uploadDocument = (CardView)this.findViewById(R.id.uploadDocument);
      this.uploadDocument.setOnClickListener(this);
      // Parsing comes last because it writes to agentName, which must already be bound.
      this.parseJson(this.json);
   }

   public void onClick(View v) {
      int id = v.getId();
      if (id == R.id.callNow) {
         try {
            // Opens the dialer with the number filled in rather than placing the call.
            if (!"".equals(this.agent_phone_number)) {
               Intent intent = new Intent("android.intent.action.DIAL");
               intent.setData(Uri.parse("tel:" + this.agent_phone_number));
               this.startActivity(intent);
            } else {
               Toast.makeText(this, "Phone number not available", Toast.LENGTH_SHORT).show();
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      } else if (id == R.id.uploadDocument) {
         // Hands the unchanged response on and finishes this activity, so Back from the upload
         // screen does not return here.
         Intent intent = new Intent(this,UploadDocumentActivity.class);
         intent.putExtra("response", this.json);
         this.startActivity(intent);
         this.finish();
      } else if (id == R.id.whatsAppCounsellor) {
         if (!"".equals(this.agent_whatsapp_number)) {
            this.openWhatsApp();
         } else {
            Toast.makeText(this, "Whatsapp number not available", Toast.LENGTH_SHORT).show();
         }
      }

   }

   /**
    * Treats the package as installed when PackageManager can return its info;
    * NameNotFoundException means it is not installed.
    */
   private boolean whatsappInstalledOrNot(String uri) {
      PackageManager pm = this.getPackageManager();
      boolean app_installed = false;

      try {
         pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
         app_installed = true;
      } catch (PackageManager.NameNotFoundException e) {
         app_installed = false;
      }

      return app_installed;
   }

   private void openWhatsApp() {
      boolean isWhatsappInstalled = this.whatsappInstalledOrNot("com.whatsapp");
      if (isWhatsappInstalled) {
         Intent sendIntent = new Intent("android.intent.action.MAIN");
         sendIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
         sendIntent.putExtra("jid", PhoneNumberUtils.stripSeparators(this.agent_whatsapp_number) + "@s.whatsapp.net");
         this.startActivity(sendIntent);
      } else {
         // Without WhatsApp, shows a toast and opens its store listing through a market: link.
         Uri uri = Uri.parse("market://details?id=com.whatsapp");
         Intent goToMarket = new Intent("android.intent.action.VIEW", uri);
         Toast.makeText(this, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
         this.startActivity(goToMarket);
      }

   }

   /**
    * Expects the same envelope as the other screens: Code "200" with a Payload object, or
    * otherwise a Message that is shown as a toast. Each payload key is optional, and a missing key
    * leaves the matching field unchanged.
    */
   public void parseJson(String json) {
      try {
         JSONObject jsonObject = new JSONObject(json);
         String code = jsonObject.getString("Code");
         if ("200".equalsIgnoreCase(code)) {
            if (jsonObject.has("Payload")) {
               JSONObject payload = jsonObject.getJSONObject("Payload");
               String message;
               if (payload.has("app_agent_name")) {
                  message = payload.getString("app_agent_name");
                  // A blank or "null" name clears the label instead of showing a "Your Counsellor"
                  // prefix with no name.
                  if (!"".equals(message) && !"null".equals(message)) {
                     this.agentName.setText("Your Counsellor : " + message);
                  } else {
                     this.agentName.setText("");
                  }
               }

               if (payload.has("app_agent_mobile")) {
                  message = payload.getString("app_agent_mobile");
                  if (!"".equals(message) && !"null".equals(message)) {
                     this.agent_phone_number = message;
                  }
               }

               if (payload.has("app_agent_whatsup")) {
                  message = payload.getString("app_agent_whatsup");
                  if (!"".equals(message) && !"null".equals(message)) {
                     // Removes the leading plus, so the jid built in openWhatsApp is made of
                     // digits only once separators are stripped.
                     this.agent_whatsapp_number = message.replace("+", "");
                  }
               }
            } else {
               AppUtils.toast(this, jsonObject.getString("Message"));
            }
         } else {
            AppUtils.toast(this, jsonObject.getString("Message"));
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
