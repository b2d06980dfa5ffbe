/*
 * Uploads one stored expression record to the server from a background IntentService.
 * startServiceToRecordExpression queues an Intent carrying the record action. onHandleIntent then
 * loads the record from RecordExpressionManager, rather than from the Intent extras, and passes it
 * to handleRecordExpression. That method logs the record's fields as JSON and then sends them as a
 * multipart form, attaching the scan image file only when it exists on disk.
 */
package com.cydadex.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.cydadex.Models.RecordExpressionModel;
import com.cydadex.Utils.AppLogger;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.MultipartUtility;
import com.cydadex.db.RecordExpressionManager;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class NetworkOperationService extends IntentService
{
    private static final String TAG = "NetworkOperationService";
    /**
     * Action string that onHandleIntent matches; an Intent with any other action is ignored.
     */
    private static final String ACTION_RECORD_EXPRESSION = "com.unicaa.services.action.RECORD.EXPRESSION";


    private static final String EXTRA_PARAM1 = "com.unicaa.services.extra.PARAM1";
    private static final String EXTRA_PARAM2 = "com.unicaa.services.extra.PARAM2";

    /**
     * Static starter so callers need not build the Intent themselves; the two strings travel as
     * extras under EXTRA_PARAM1 and EXTRA_PARAM2.
     */
    public static void startServiceToRecordExpression(Context context, String param1, String param2)
    {
        Intent intent = new Intent(context, NetworkOperationService.class);
        intent.setAction(ACTION_RECORD_EXPRESSION);
        intent.putExtra(EXTRA_PARAM1, param1);
        intent.putExtra(EXTRA_PARAM2, param2);
        context.startService(intent);
    }

    public NetworkOperationService() {
        super("NetworkOperationService");
    }

    /**
     * IntentService runs this on a worker thread, one Intent at a time, so the blocking upload
     * below stays off the main thread.
     */
    @Override
    protected void onHandleIntent(Intent intent)
    {

        if (intent != null)
        {
            final String action = intent.getAction();

            if (ACTION_RECORD_EXPRESSION.equals(action))
            {
                final String param1 = intent.getStringExtra(EXTRA_PARAM1);
                final String param2 = intent.getStringExtra(EXTRA_PARAM2);
                // The record comes from RecordExpressionManager, not from the extras read above.
                RecordExpressionModel recordExpressionModel=RecordExpressionManager.getRecordExpression();
                handleRecordExpression(recordExpressionModel);
            }
        }
    }

    private void handleRecordExpression(RecordExpressionModel record_expression_model)
    {
        // A null record means nothing is sent.
        if(record_expression_model!=null)
        {
            try
            {
                // JSON copy of the fields, used only for the debug log below; here scan_image is
                // the file path rather than the file.
                JSONObject param_object = new JSONObject();

                param_object.put("user_id", record_expression_model.getUser_id());
                param_object.put("user_type", record_expression_model.getUser_type());
                param_object.put("event_id", record_expression_model.getEvent_id());
                param_object.put("participantId", record_expression_model.getParticipantId());
                param_object.put("action", record_expression_model.getAction());
                param_object.put("category",  record_expression_model.getCategory());
                param_object.put("p_user_id", record_expression_model.getP_user_id());
                param_object.put("p_user_type",  record_expression_model.getP_user_type());
                param_object.put("mail_scheduled_date", record_expression_model.getMail_scheduled_date());
                param_object.put("email_template", record_expression_model.getEmail_template());
                param_object.put("remark", record_expression_model.getRemark());
                param_object.put("scan_image", record_expression_model.getScan_image());

                AppLogger.logD(TAG,"Sending params: "+param_object.toString());

                // upload the scan image together with the form fields
                MultipartUtility multipart = new MultipartUtility(AppUtils.sendUserExpressionAPI, "UTF-8");

                // scan_image holds a local file path. A missing file is skipped and the form
                // fields are still sent without the image. A null path makes the File constructor
                // throw, and the catch below swallows that.
                File scan_image = new File(record_expression_model.getScan_image());
                if (scan_image.exists())
                {
                    multipart.addFilePart("scan_image", scan_image);
                }

                multipart.addFormField("user_id", record_expression_model.getUser_id());
                multipart.addFormField("user_type", record_expression_model.getUser_type());
                multipart.addFormField("event_id", record_expression_model.getEvent_id());
                multipart.addFormField("participantId", record_expression_model.getParticipantId());
                multipart.addFormField("action", record_expression_model.getAction());
                multipart.addFormField("category", record_expression_model.getCategory());
                multipart.addFormField("p_user_id", record_expression_model.getP_user_id());
                multipart.addFormField("p_user_type", record_expression_model.getP_user_type());
                multipart.addFormField("mail_scheduled_date", record_expression_model.getMail_scheduled_date());
                multipart.addFormField("email_template", record_expression_model.getEmail_template());
                multipart.addFormField("remark", record_expression_model.getRemark());

                // finish completes the request and returns the reply as a list of strings, which
                // are joined below. Any network failure lands in the catch, and the record gets no
                // further handling here.
                List<String> mServerResponse = multipart.finish();

                String mServerData="";
                for (String server_response : mServerResponse)
                {
                    mServerData+=server_response;
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
